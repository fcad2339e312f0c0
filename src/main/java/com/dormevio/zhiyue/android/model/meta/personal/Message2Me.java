/*
 * Wraps a message string that may embed an HTML link and pulls parts out of it by plain text
 * search. getText returns the text before the link, and the two article methods cut the id and the
 * link title out of the same string. Each method finds the first occurrence of a fixed marker, so
 * a message with several links yields data from the first match only. getJumpingClipId always
 * returns null.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

public class Message2Me implements ArticleJumpable, ClipJumpable {

    /**
     * 消息内容
     */
    String message;

    /**
     * 创建时间
     */
    long createTime;

    /**
     * 状态标记， 0:未读
     */
    int status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        String leftStart = "<a";
        int index = message.indexOf(leftStart);
        // For "Hi <a href=\"/article/42\">Go</a>" this returns "Hi "; with no "<a" the whole
        // message comes back.
        return index == -1 ? message : message.substring(0, index);
    }

    @Override
    public String getJumpingArticleId() {
        String idStart = "/article/";
        int index = message.indexOf(idStart);
        if (index == -1)
            return "";
        // Keeps everything after "/article/"; the id then ends at the next double quote, so the
        // example above gives "42". Either marker missing yields "".
        String result = message.substring(idStart.length() + index);
        index = result.indexOf("\"");
        if (index == -1)
            return "";
        return result.substring(0, index);
    }

    public String getJumpingArticleTitle() {
        String titleStart = "\">";
        int index = message.indexOf(titleStart);
        if (index == -1)
            return "";
        // The title runs from just after the first "\">" to the next "</a>", giving "Go" in the
        // example; a missing marker yields "".
        String result = message.substring(titleStart.length() + index);
        index = result.indexOf("</a>");
        if (index == -1)
            return "";
        return result.substring(0, index);
    }

    @Override
    public String getJumpingClipId() {
        // Returns null rather than the "" the article getters use, so callers must check for null
        // here.
        return null;
    }

}
