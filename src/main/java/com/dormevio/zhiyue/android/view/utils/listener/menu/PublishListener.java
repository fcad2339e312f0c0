/*
 * Forwards each click on its view to the menu action's publish screen. The navigation call sits
 * between the tracing agents' enter and exit hooks.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PublishListener extends MenuListener implements View.OnClickListener {

	public PublishListener(IMenuAction gotoAction) {
		super(gotoAction);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The enter hook must run before the navigation and the exit hook after it, so the traced
		// click spans the whole handler.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		menuAction.gotoPublish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
