package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.ActivityManager;

/**
 * Base of the settings screens: a PreferenceActivity that takes the app's theme and is known to
 * ActivityManager while it lives, like ZhiyueActivity.
 */
public class ZhiyuePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, so it applies to the views that get created.
		setTheme(((ZhiyueApplication) getApplication()).getThemeRes());
		super.onCreate(savedInstanceState);
		// The screen is added after setup and removed in onDestroy, so ActivityManager holds it
		// only while it lives.
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
	}

	protected void notice(String msg) {
		com.dormevio.zhiyue.android.utils.Notice.notice(this, msg);
	}

	public Activity getActivty() {
		return this;
	}
}
