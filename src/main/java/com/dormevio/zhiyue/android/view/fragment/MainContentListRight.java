/*
 * Supplies the in_article_item_v2 row layout and the v2 title-image width and height, read from
 * dimension resources, to MainContentList.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;

/**
 * 图右字左-文章列表类
 */

public class MainContentListRight extends MainContentList {

    public MainContentListRight(Activity act) {
        super(act);
    }

    @Override
    protected int getListItemLayoutResourceId() {
        return R.layout.in_article_item_v2;
    }

    @Override
    protected int initTitleImageWidth() {
        // Called from the base initView during construction, when context is already set, so
        // getResources works here.
        return getResources()
                .getDimensionPixelSize(R.dimen.article_item_v2_img_width);
    }

    @Override
    protected int initTitleImageHeight() {
        return getResources()
                .getDimensionPixelSize(R.dimen.article_item_v2_img_height);
    }
}
