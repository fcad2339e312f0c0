/*
 * Shows the hot topic ranking through TopicListFragment by querying the "hot" list with no clip
 * id, with a followed-topics entry placed above it. The controller, the row binding and the load
 * callbacks are delegated to separate helper classes, each of which receives this fragment.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;

/**
 * 热门话题: the hot topics ranking, with "我关注的话题" on top, which opens the followed topics.
 */
public class RankingTopicFragment extends TopicListFragment {

    /**
     * Returns a fresh instance on each call; this fragment needs no arguments.
     */
    public static RankingTopicFragment getInstance() {
        return new RankingTopicFragment();
    }

    @Override
    protected TopicAttentionMain query(int from, int size) throws Exception {
        return zhiyueModel.subjectList("hot", from, size, "");
    }

    @Override
    protected View createTopView(LayoutInflater inflater) {
        // Uses the same row layout as the followed list's login prompt, labelled from
        // topic_attention.
        TextView top = (TextView) inflater.inflate(R.layout.search_history_item, null);
        top.setText(R.string.topic_attention);
        top.setOnClickListener(new RankingTopicAttentionClickListener(this));
        return top;
    }

    @Override
    protected GenericLoadMoreListController<TopicListBean> createController(View topView) {
        return new RankingTopicListController(this, activity, R.layout.item_fragment_attention, listView, topView,
                new RankingTopicSetViewCallBack(this), new RankingTopicLoadCallBack(this));
    }
}
