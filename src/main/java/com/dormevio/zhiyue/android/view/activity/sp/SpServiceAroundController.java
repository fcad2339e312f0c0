package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProviderActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * The way into the services: a signed-in user goes on to the service screens (providers around,
 * categories, publish, person centre) and this screen closes. An anonymous user is first sent to
 * sign in (requestCodeLogin); coming back anonymous closes the screen.
 */
public class SpServiceAroundController extends ActivityController {
	final int requestCodeLogin;
	/**
	 * Set in onCreate and reported by isCreated.
	 */
	boolean created;

	public SpServiceAroundController(Activity activity, ViewGroup container, int requestCodeLogin) {
		super(activity, container);
		this.requestCodeLogin = requestCodeLogin;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object invokeArgs) {
		super.onCreate(savedInstanceState, invokeArgs);
		created = true;
		// The sign-in screen reports back through onActivityResult under requestCodeLogin.
		if (userAnonymous()) {
			VipLoginActivity.startForResult(activity, requestCodeLogin);
		} else {
			enter();
		}
		return true;
	}

	void enter() {
		ServiceProviderActivity.start(activity);
		// Closing here means going back from the service screens does not land on this screen
		// again.
		activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. A user still anonymous on return, for example after
		// leaving sign-in, closes the screen.
		if (requestCode == requestCodeLogin) {
			if (userAnonymous()) {
				activity.finish();
			} else {
				enter();
			}
		}
	}

	/**
	 * The remaining lifecycle hooks do nothing here.
	 */
	@Override
	public void onResume(Object invokeArgs, boolean reEntry) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean isCreated() {
		return created;
	}
}
