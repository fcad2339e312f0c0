/*
 * Starts the square splash activity with an app id under the appid key; getAppId reads it back and
 * returns null when it is absent.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.square.SquareSplashActivity;

public class SquareSplashActivityFactory {

	private static final String APPID = "appid";

	public static void start(Context context, String appId) {
		Intent intent = buildIntent(context, appId);
		context.startActivity(intent);
	}

	private static Intent buildIntent(Context context, String appId) {
		Intent intent = new Intent(context, SquareSplashActivity.class);
		intent.putExtra(APPID, appId);
		return intent;
	}

	public static String getAppId(Intent intent) {
		return intent.getStringExtra(APPID);
	}
}
