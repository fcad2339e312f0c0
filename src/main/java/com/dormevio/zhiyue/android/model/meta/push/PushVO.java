/*
 * Carries one push notification's type, text, ids and flags through plain getters and setters with
 * no validation or logic. Numeric fields are 0 and strings null until set, so an id of 0 looks the
 * same as an id that was never filled in. The two boolean flags follow JavaBeans naming, so their
 * properties are systemPush and fromRongyun rather than the field names.
 */
package com.dormevio.zhiyue.android.model.meta.push;

public class PushVO {
    /**
     * aid, pid, type, qmid
     */
    int type;
    String msg;
    String ct;
    /**
     * aid and qmid are long while pid is int, so code copying these ids must keep the matching
     * types.
     */
    long aid;
    int pid;
    long qmid;

    /**
     * 楼主信息
     */
    String floor;
    /**
     * 对某条评论进行回复时的二级评论
     */
    int sub;

    String articleContent;
    String taskid;


    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * 是否是系统推送，true：系统推送；false：自定义推送
     */
    boolean isSystemPush;

    /**
     * 是否用于融云推送，自定义推送使用
     */
    boolean isFromRongyun;

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getAid() {
        return this.aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCt() {
        return this.ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getQmid() {
        return qmid;
    }

    public void setQmid(long qmid) {
        this.qmid = qmid;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public boolean isSystemPush() {
        return isSystemPush;
    }

    public void setSystemPush(boolean systemPush) {
        // The flag setters write their fields independently; nothing links isSystemPush and
        // isFromRongyun, so both can be true at once.
        isSystemPush = systemPush;
    }

    public boolean isFromRongyun() {
        return isFromRongyun;
    }

    public void setFromRongyun(boolean fromRongyun) {
        isFromRongyun = fromRongyun;
    }
}
