/*
 * Handles the parameterless "myAccount" command by opening the wallet screen for a signed-in user.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;

public class MyAccountJsApi extends JsApi {
	static int PARA_COUNT = 0;

	Activity activity;

	public MyAccountJsApi(Activity activity) {
		super("myAccount", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// An anonymous user, or a missing model, gets the ask-login notice instead.
		if (zhiyueModel != null && !application.getZhiyueModel().isUserAnonymous()) {
			MyWalletActivity.start(activity);
		} else {
			Notice.notice(activity, R.string.action_ask_login);
		}
	}

	/**
	 * Nothing is started for a result here, so there is nothing to handle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
