/*
 * Routes a tap on the menu avatar by sign-in state. It asks the application's model for the
 * current user, then sends the shared menu action to gotoShowVipInfo or to gotoLogin.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AvatarListener extends MenuListener implements View.OnClickListener {

	private ZhiyueApplication application;

	public AvatarListener(IMenuAction menuAction, ZhiyueApplication application) {
		super(menuAction);
		this.application = application;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		User user = application.getZhiyueModel().getUser();
		// A null user and an anonymous user both go to login. Only a signed-in, non-anonymous user
		// reaches gotoShowVipInfo, which is passed null.
		if (user != null && !user.isAnonymous()) {
			menuAction.gotoShowVipInfo(null);
		} else {
			menuAction.gotoLogin();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
