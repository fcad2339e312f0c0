/*
 * Plain holder for three values about who viewed the user: a total count, a time stored as a long,
 * and an icons string. Each value is exposed through a getter and setter with no checks.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 用于记录用户的拓展的信息
 */
public class UserExtMeta {
    //看了我的总数
    int viewMeTotal;
    //看了我的最近时间
    long viewMeTime;
    //看了我的头像
    String viewMeIcons;

    public int getViewMeTotal() {
        return viewMeTotal;
    }

    public void setViewMeTotal(int viewMeTotal) {
        this.viewMeTotal = viewMeTotal;
    }

    public long getViewMeTime() {
        return viewMeTime;
    }

    public void setViewMeTime(long viewMeTime) {
        this.viewMeTime = viewMeTime;
    }

    public String getViewMeIcons() {
        return viewMeIcons;
    }

    public void setViewMeIcons(String viewMeIcons) {
        this.viewMeIcons = viewMeIcons;
    }
}
