/*
 * Load-more list controller for the recommended-topic fragment. Its constructor forwards the page
 * size, list view, footer and callbacks to GenericLoadMoreListController. genericHolderView
 * creates the row holder that RecommendTopicSetViewCallBack reads back from each row's tag.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

class RecommendTopicListController extends GenericLoadMoreListController<TopicListBean> {
    /**
     * Read only in genericHolderView, where it serves as the enclosing instance for the fragment's
     * inner holder class.
     */
    final RecommendTopicFragment fragment;

    RecommendTopicListController(RecommendTopicFragment recommendTopicFragment, Activity activity, int pageSize, LoadMoreListView mListView, View loadingFootView, GenericListController.SetViewCallBack setViewCallBack, GenericLoadMoreListController.LoadCallBack loadCallBack) {
        super(activity, pageSize, mListView, loadingFootView, setViewCallBack, loadCallBack);
        this.fragment = recommendTopicFragment;
    }

    @Override
    public GenericListController.BaseHolderView genericHolderView(View convertView) {
        RecommendTopicFragment.AttentionHoldView holderView = this.fragment.new AttentionHoldView();
        // These are the same five ids the ranking controller looks up, so the row layout must
        // contain all of them. An id absent from the inflated row leaves its field null.
        holderView.portrait = (RoundImageView) convertView.findViewById(R.id.riv_ifa_portrait);
        holderView.title = (TextView) convertView.findViewById(R.id.tv_ifa_title);
        holderView.desc = (TextView) convertView.findViewById(R.id.tv_ifa_desc);
        holderView.join = (TextView) convertView.findViewById(R.id.tv_ifa_join);
        holderView.dynamic = (TextView) convertView.findViewById(R.id.tv_ifa_dynamic);
        return holderView;
    }
}
