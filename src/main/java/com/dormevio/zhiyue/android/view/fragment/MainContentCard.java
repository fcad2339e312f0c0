/*
 * Abstract middle layer for card-style content; it only passes the activity up to MainContent.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;

/**
 * 卡片内容基类
 */

abstract public class MainContentCard extends MainContent {

    public MainContentCard(Activity act) {
        super(act);
    }
}
