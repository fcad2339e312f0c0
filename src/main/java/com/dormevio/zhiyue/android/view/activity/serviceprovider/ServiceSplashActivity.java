/*
 * Hosts an SpServiceAroundController inside this screen and forwards create, resume, result and
 * finish to it. If the controller's onCreate returns false, the screen closes right away. On
 * finish the caller gets RESULT_OK only when the current user is not anonymous.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.sp.SpServiceAroundController;

public class ServiceSplashActivity extends BaseServiceActivity{
	/**
	 * Passed to the controller as the request code it uses for its login step.
	 */
	private static int REQUEST_LOGIN_SERVICE = 1;

	public static void startForResult(Activity act, int request_code) {
		Intent intent = new Intent(act, ServiceSplashActivity.class);
		act.startActivityForResult(intent, request_code);
	}

	SpServiceAroundController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_splash);
		super.initSlidingMenu(false);
		findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		controller = new SpServiceAroundController(getActivity(),
				(ViewGroup) findViewById(R.id.ll_sp_servicearound),
				REQUEST_LOGIN_SERVICE);

		if (!controller.onCreate(savedInstanceState, null)) {
			finish();
		}
	}
	

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller is refreshed on every resume, with null and false as its arguments.
		controller.onResume(null, false);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go to the controller, and super is not called.
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		controller.finish();
		// An anonymous user leaves the result unset, so a startForResult caller sees that no login
		// happened.
		if (!ZhiyueApplication.getApplication().getZhiyueModel()
				.isUserAnonymous()) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

}
