/*
 * Click handler for the attention-topic fragment. Each click reports to both instrumentation
 * agents and opens the VIP login screen for a result from the fragment's activity.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.View;

import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class AttentionTopicLoginClickListener implements View.OnClickListener {
    final AttentionTopicFragment fragment;

    AttentionTopicLoginClickListener(AttentionTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The login result comes back under request code 200, so whatever receives it must check
        // for that same value.
        VipLoginActivity.startForResult(this.fragment.activity, 200);
        NBSEventTraceEngine.onClickEventExit();
    }
}
