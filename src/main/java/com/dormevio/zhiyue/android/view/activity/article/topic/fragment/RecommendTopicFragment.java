/*
 * Shows the topics recommended for one column, keeping the clip id in the fragment arguments so
 * that it is restored when the fragment is recreated. Paging comes from TopicListFragment, and the
 * controller and callbacks are helper classes that are given this fragment.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;

/**
 * 推荐话题: the topics recommended in a column.
 */
public class RecommendTopicFragment extends TopicListFragment {

    private static final String CLIP_ID = "clipId";

    /**
     * Use this instead of the constructor so that the clip id goes into the arguments.
     */
    public static RecommendTopicFragment getInstance(String clipId) {
        RecommendTopicFragment fragment = new RecommendTopicFragment();
        Bundle args = new Bundle();
        args.putString(CLIP_ID, clipId);
        fragment.setArguments(args);
        return fragment;
    }

    private String clipId() {
        String clipId = getArguments() == null ? null : getArguments().getString(CLIP_ID);
        // Missing arguments or a missing id give "", which is sent as an empty clip id.
        return clipId == null ? "" : clipId;
    }

    @Override
    protected TopicAttentionMain query(int from, int size) throws Exception {
        return zhiyueModel.subjectList("recommend", from, size, clipId());
    }

    /**
     * The first page while the list is being pulled (or empty), else the next page.
     */
    void loadData() {
        // Example: with two pages shown and no refresh running, this loads from the stored offset;
        // during a pull, or with no data, it restarts at 0.
        loadData(controller == null || controller.isRefreshing() || controller.getData() == null
                || controller.getData().isEmpty());
    }

    @Override
    protected GenericLoadMoreListController<TopicListBean> createController(View topView) {
        return new RecommendTopicListController(this, activity, R.layout.item_fragment_attention, listView, topView,
                new RecommendTopicSetViewCallBack(this), new RecommendTopicLoadCallBack(this));
    }
}
