/*
 * Holds per-user counters and level data as plain int fields with getters and setters; every value
 * is 0 until set. The only derived value is totalPersonalCount, which adds messages and comments
 * and leaves out msg, badge, shops, orders and myService.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

public class UserMessageCount {

    /**
     * 数字越小，越早获取
     */
    private int level;

    /**
     * 距离下一客户端更新版本还要的积分
     */
    private int levelGap;

    /**
     * 收到谁@我的评论数
     */
    private int comments;

    /**
     * 系统数量
     */
    private int messages;

    /**
     * msg is a separate counter from messages; neither setter updates the other.
     */
    private int msg;

    private int myService;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /**
     * badge is declared after its accessors but is an ordinary field like the rest; Java lets
     * methods refer to a field declared later in the class.
     */
    private int badge;

    /**
     * 菜市场数量，组团
     */
    private int shops;

    /**
     * 我的订单
     */
    private int orders;

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int totalPersonalCount() {
        // For messages 3 and comments 2 this returns 5; the other counters never affect it, so a
        // caller that needs them must add them itself.
        return this.messages + this.comments;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelGap() {
        return levelGap;
    }

    public void setLevelGap(int levelGap) {
        this.levelGap = levelGap;
    }

    public int getShops() {
        return shops;
    }

    public void setShops(int shops) {
        this.shops = shops;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getMyService() {
        return myService;
    }

    public void setMyService(int myService) {
        this.myService = myService;
    }
}
