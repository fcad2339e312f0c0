/*
 * Base for scrolling article lists. initView, run from the MainContent constructor, asks the
 * subclass for the row layout and title-image size, derives a three-across thumbnail frame size
 * from the screen width and dimension resources, then inflates a LoadMoreListView, takes its inner
 * ListView and attaches an adapter over the inherited data list. The adapter builds or recycles
 * rows, and item clicks are only passed to the analytics agents.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * 滚动-文章列表基类
 */

abstract public class MainContentList extends MainContent {

    private static final String TAG = "MainContentListFragment";

    private static final int HOLDER_LAYOUT_RES = R.layout.main_list;
    /**
     * 无图时的标题宽比例，是需要微调的
     */
    private float titleWidthWithoutPic = 0f;
    /**
     * 有图时的标题宽比例，是需要微调的
     */
    private float titleWidthWithPic = 0f;
    /**
     * 列表每个条目的布局（整个列表的）
     */
    int listItemLayoutRes;

    /**
     * 首页image 宽高初始化
     */
    private int titleImgWidth, titleImgHeight;
    /**
     * Item 图片框架尺寸
     */
    private int frameImgFrameWidth, frameImgFrameHeight;
    /**
     * Item 图片框架padding
     */
    private int frameImgFramePaddingOnX, frameImgFramePaddingOnY;
    /**
     * Item 图片尺寸
     */
    private int frameImgWidth, frameImgHeight;
    /**
     * 默认分页数
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * 图片框架高宽比 0.75
     */
    private static final float FRAME_IMG_HEIGH_WIDTH_RATIO = (float) 3 / 4;

    ListAdapter adapter;
    ListView list;

    public MainContentList(Activity act) {
        super(act);
    }

    abstract protected int getListItemLayoutResourceId();

    @Override
    protected void initView() {
        // These abstract hooks are called during the base constructor, so subclass implementations
        // can rely on context but not on their own constructor having run.
        listItemLayoutRes = getListItemLayoutResourceId();
        titleImgWidth = initTitleImageWidth();
        titleImgHeight = initTitleImageHeight();
        // 计算图片尺寸
        displayMetrics = getResources().getDisplayMetrics();
        // Screen width minus two edge margins and two frame margins, split into three columns with
        // integer division; for example 1080 px with edge 30 and margin 10 gives (1080 - 60 - 20)
        // / 3 = 333.
        frameImgFrameWidth = (displayMetrics.widthPixels - getResources()
                .getDimensionPixelSize(R.dimen.article_item_edge_size_x) * 2 - getResources()
                .getDimensionPixelSize(
                        R.dimen.article_item_img_frame_margin) * 2) / 3;
        // Height is three quarters of the width, truncated: 333 * 0.75 = 249.75 becomes 249.
        frameImgFrameHeight = (int) (frameImgFrameWidth * FRAME_IMG_HEIGH_WIDTH_RATIO);
        // Padding counts both sides, so a padding of 5 px takes 10 px off each dimension.
        frameImgFramePaddingOnX = getResources()
                .getDimensionPixelSize(
                        R.dimen.article_item_img_frame_padding) * 2;
        frameImgFramePaddingOnY = getResources()
                .getDimensionPixelSize(
                        R.dimen.article_item_img_frame_padding) * 2;
        // Inner image size is the frame minus its padding; with the numbers above, 323 by 239.
        frameImgWidth = frameImgFrameWidth - frameImgFramePaddingOnX;
        frameImgHeight = frameImgFrameHeight - frameImgFramePaddingOnY;

        view = getInflater().inflate(HOLDER_LAYOUT_RES, null);
        // The root of main_list must be a LoadMoreListView, or this cast throws
        // ClassCastException; the adapter goes on the ListView it wraps.
        list = ((LoadMoreListView) view).getRefreshableView();
        // data starts empty, so the list shows no rows until entries are added to it.
        data = new ArrayList<Object>();
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // 仅做点击统计
                VdsAgent.onItemClick(this, parent, itemView, position, id);
                NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * 初始化标题图片宽
     */
    protected abstract int initTitleImageWidth();

    /**
     * 初始化标题图片高
     */
    protected abstract int initTitleImageHeight();

    /**
     * Adapter over data: the count and items come straight from that list, and each item id is its
     * position.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            // Reuses a recycled row when the ListView offers one, otherwise inflates the row
            // layout with no parent; either way the row root must be a LinearLayout.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent
                        .getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(listItemLayoutRes,
                        null);
            } else {
                layout = (LinearLayout) convertView;
            }
            // Looks up the row's child views by id; any id the row layout lacks leaves that field
            // null.
            new ViewHolder(layout);
            return layout;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // A position outside data throws IndexOutOfBoundsException; the ListView stays within
            // getCount.
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Holds references to one row's child views, found by id once per getView call.
         */
        private class ViewHolder {

            TextView articleId;
            TextView articleTitle;
            TextView articleHotCount;
            ImageView articleHotIcon;
            TextView articleTime;
            View articleTitleImageFrame;
            ImageView articleTitleImage;
            View ownerField;
            TextView ownerMsg;
            View articleImagesHolder;
            FrameLayout articleImageFrame1, articleImageFrame2,
                    articleImageFrame3;
            ImageView articleImage1, articleImage2, articleImage3;

            ViewHolder(View view) {
                this.articleId = (TextView) view
                        .findViewById(R.id.article_item_id);
                this.articleTitle = (TextView) view
                        .findViewById(R.id.article_item_title);
                this.articleHotCount = (TextView) view
                        .findViewById(R.id.hit_count_num);
                this.articleHotIcon = (ImageView) view
                        .findViewById(R.id.hit_count_ico);
                this.articleTime = (TextView) view
                        .findViewById(R.id.article_item_time);
                this.articleTitleImageFrame = view
                        .findViewById(R.id.img_frame);
                this.articleTitleImage = (ImageView) view
                        .findViewById(R.id.article_item_img);
                this.ownerField = view.findViewById(R.id.owner_field);
                this.ownerMsg = (TextView) view.findViewById(R.id.owner_msg);
                this.articleImagesHolder = view
                        .findViewById(R.id.article_images_holder);
                this.articleImageFrame1 = (FrameLayout) view
                        .findViewById(R.id.img_frame1);
                this.articleImageFrame2 = (FrameLayout) view
                        .findViewById(R.id.img_frame2);
                this.articleImageFrame3 = (FrameLayout) view
                        .findViewById(R.id.img_frame3);
                this.articleImage1 = (ImageView) view
                        .findViewById(R.id.article_item_img1);
                this.articleImage2 = (ImageView) view
                        .findViewById(R.id.article_item_img2);
                this.articleImage3 = (ImageView) view
                        .findViewById(R.id.article_item_img3);
            }
        }
    }
}
