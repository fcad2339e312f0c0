/*
 * Routes the list controller's load requests to the recommended-topic fragment.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;

import java.util.List;

class RecommendTopicLoadCallBack implements GenericLoadMoreListController.LoadCallBack {
    final RecommendTopicFragment fragment;

    RecommendTopicLoadCallBack(RecommendTopicFragment recommendTopicFragment) {
        this.fragment = recommendTopicFragment;
    }

    @Override
    public void loadNew(boolean fromPullRefresh) {
        // Both callbacks call the same no-argument loadData, so the fragment cannot tell a refresh
        // from a load-more here. The refresh flag and the item list are dropped.
        this.fragment.loadData();
    }

    @Override
    public void loadMore(List<Object> items) {
        this.fragment.loadData();
    }
}
