/*
 * Click handler for a guide step's next button: it passes the clicked view to the step's next
 * method, wrapped in enter/exit calls to two click-tracking agents.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class NextClickListener implements View.OnClickListener
{
    final FragmentGuideBase guideBase;

    NextClickListener(FragmentGuideBase guideBase) {
	this.guideBase = guideBase;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
	VdsAgent.onClick(this, v);
	NBSEventTraceEngine.onClickEventEnter(v, this);
	guideBase.next(v);
	NBSEventTraceEngine.onClickEventExit();
    }
}
