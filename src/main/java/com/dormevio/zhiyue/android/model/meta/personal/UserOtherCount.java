/*
 * Holds two counts, set once in the constructor and summed by totalMenuCount.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

public class UserOtherCount {

    /**
     * 有用户更新了稿件的数量
     */
    private int contribs;

    /**
     * 聊吧的新消息数量
     */
    private int chats;

    /**
     * Argument order is the reverse of field order: new UserOtherCount(4, 1) gives chats 4 and
     * contribs 1.
     */
    public UserOtherCount(int mpNewCount, int contribNewCount) {
        this.contribs = contribNewCount;
        this.chats = mpNewCount;

    }


    public int getChats() {
        return chats;
    }

    public int getContribs() {
        return contribs;
    }


    public int totalMenuCount() {
        return this.contribs + this.chats;
    }
}
