package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class UserLoginFragment$3 implements View.OnClickListener {

	final UserLoginFragment userLoginFragment;

	UserLoginFragment$3(final UserLoginFragment userLoginFragment) {
		this.userLoginFragment = userLoginFragment;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Every enter call is paired with the exit call at the end of onClick.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Started from the host activity, so the result for ACTIVITY_REQUESTCODE_FORGET_PASSWORD
		// reaches the activity's onActivityResult, not the fragment's.
		Intent intent = new Intent(userLoginFragment.getActivity(),
				VipForgetPasswordActivity.class);
		userLoginFragment
				.getActivity()
				.startActivityForResult(
						intent,
						userLoginFragment.ACTIVITY_REQUESTCODE_FORGET_PASSWORD);
		NBSEventTraceEngine.onClickEventExit();
	}
}
