/*
 * Click handler for the ranking fragment that opens the topic attention screen from the fragment's
 * activity. The trace engine's enter and exit calls bracket the navigation, so it falls inside the
 * traced click.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.View;

import com.dormevio.zhiyue.android.view.activity.article.topic.TopicAttentionActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class RankingTopicAttentionClickListener implements View.OnClickListener {
    final RankingTopicFragment fragment;

    RankingTopicAttentionClickListener(RankingTopicFragment rankingTopicFragment) {
        this.fragment = rankingTopicFragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The enter and exit calls pair up, so any new work in this handler belongs between them
        // to be counted with the click.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        TopicAttentionActivity.start(this.fragment.activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
