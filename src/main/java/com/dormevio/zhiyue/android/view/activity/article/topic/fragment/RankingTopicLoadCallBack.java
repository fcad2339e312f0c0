/*
 * Routes the list controller's load requests to the ranking fragment's loadData.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;

import java.util.List;

class RankingTopicLoadCallBack implements GenericLoadMoreListController.LoadCallBack {
    final RankingTopicFragment fragment;

    RankingTopicLoadCallBack(RankingTopicFragment rankingTopicFragment) {
        this.fragment = rankingTopicFragment;
    }

    @Override
    public void loadNew(boolean fromPullRefresh) {
        // A new load passes true and a load-more passes false. The pull-refresh flag and the
        // current item list are not forwarded.
        this.fragment.loadData(true);
    }

    @Override
    public void loadMore(List<Object> items) {
        this.fragment.loadData(false);
    }
}
