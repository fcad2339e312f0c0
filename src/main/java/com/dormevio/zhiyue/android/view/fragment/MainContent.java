/*
 * Base for screen content built inside an Activity rather than a fragment: the constructor stores
 * the activity and then calls the subclass's initView, which must assign view. The protected
 * helpers forward to that activity, so subclass code can call findViewById, getResources or
 * getInflater as if it were one.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;

/**
 * 主界面内容基类
 */
public abstract class MainContent {

    protected Activity context;
    protected View view;

    // 主卡片数据
    protected ArrayList<Object> data;

    /**
     * 屏幕宽度和高度
     */
    protected DisplayMetrics displayMetrics ;

    public MainContent(Activity act) {
        context = act;
        // Runs before subclass constructor bodies and field initializers, so a subclass field set
        // in initView but declared with an initial value is overwritten afterwards.
        initView();
    }

    public View getView() {
        return view;
    }

    abstract protected void initView();

    protected Activity getActivity() {
        return context;
    }

    protected View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    protected LayoutInflater getInflater() {
        return getActivity().getLayoutInflater();
    }

    protected Context getBaseContext() {
        return getActivity();
    }

    protected ZhiyueScopedImageFetcher getImageFetcher() {
        return null;
    }

    protected Resources getResources() {
        return getActivity().getResources();
    }
}
