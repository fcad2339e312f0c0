/*
 * Click handler that closes the dialog hosting a success step, wrapping the dismiss in enter/exit
 * calls to two click-tracking agents.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class DismissClickListener implements View.OnClickListener
{
    final FragmentGuideSuccess guideSuccess;

    DismissClickListener(FragmentGuideSuccess guideSuccess) {
	this.guideSuccess = guideSuccess;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
	VdsAgent.onClick(this, v);
	NBSEventTraceEngine.onClickEventEnter(v, this);
	((DialogFragment) guideSuccess.getParentFragment()).dismissAllowingStateLoss();
	NBSEventTraceEngine.onClickEventExit();
    }
}
