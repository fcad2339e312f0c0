/*
 * Supplies the in_article_item row layout and the v1 title-image width and height, read from
 * dimension resources, to MainContentList.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;

/**
 * 图左字右-文章列表类
 */

public class MainContentListLeft extends MainContentList {

    public MainContentListLeft(Activity act) {
        super(act);
    }

    @Override
    protected int getListItemLayoutResourceId() {
        return R.layout.in_article_item;
    }

    @Override
    protected int initTitleImageWidth() {
        // Called from the base initView during construction, when context is already set, so
        // getResources works here.
        return getResources()
                .getDimensionPixelSize(R.dimen.article_item_v1_img_width);
    }

    @Override
    protected int initTitleImageHeight() {
        return getResources()
                .getDimensionPixelSize(R.dimen.article_item_v1_img_height);
    }
}
