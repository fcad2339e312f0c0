/*
 * Receives a stepped flow's events: skip or next with the source view and position, a picked
 * string value, and a year and month as strings.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.view.View;

/**
 * 这是回调数据
 * 日期和其它其它类型
 */

public interface GuideCallback {
    public void skip(View v, int postion);
    public void select(String value);
    public void getDate(String year,String month);
    public void next(View v,int position);
}
