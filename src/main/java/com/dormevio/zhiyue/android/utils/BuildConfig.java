package com.dormevio.zhiyue.android.utils;

public class BuildConfig {
    public final static boolean DEBUG = false;
}
