/*
 * Click handler for a guide step's skip button: it passes the clicked view to the step's skip
 * method, wrapped in enter/exit calls to two click-tracking agents.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class SkipClickListener implements View.OnClickListener
{
    final FragmentGuideBase guideBase;

    SkipClickListener(FragmentGuideBase guideBase) {
	this.guideBase = guideBase;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
	VdsAgent.onClick(this, v);
	NBSEventTraceEngine.onClickEventEnter(v, this);
	guideBase.skip(v);
	NBSEventTraceEngine.onClickEventExit();
    }
}
