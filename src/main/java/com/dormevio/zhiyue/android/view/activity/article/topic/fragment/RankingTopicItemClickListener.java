/*
 * Click handler bound to one ranking row. It keeps the row's topic bean and view stamp. On a click
 * it opens the topic list screen for that topic's subject and clip ids, with the source "other"
 * and the row position.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.View;

import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class RankingTopicItemClickListener implements View.OnClickListener {
    /**
     * These fields are fixed at bind time. setData installs a new listener on each successful
     * bind, so a recycled row points at the item it now shows.
     */
    final RankingTopicSetViewCallBack callBack;
    final TopicListBean data;
    final GenericListController.ViewStamp stamp;

    RankingTopicItemClickListener(RankingTopicSetViewCallBack callBack, TopicListBean topicListBean, GenericListController.ViewStamp viewStamp) {
        this.callBack = callBack;
        this.data = topicListBean;
        this.stamp = viewStamp;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A missing stamp sends position 0. This uses getActivity(), which returns null once the
        // fragment is detached, unlike the activity field the other click listeners use.
        TopicListActivity.start(this.callBack.fragment.getActivity(), this.data.getSubjectId(), this.data.getClipId(), "other", this.stamp == null ? 0 : this.stamp.getPosition());
        NBSEventTraceEngine.onClickEventExit();
    }
}
