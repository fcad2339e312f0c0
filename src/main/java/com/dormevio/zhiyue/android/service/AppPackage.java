package com.dormevio.zhiyue.android.service;

import android.content.Context;

/**
 * The installed app as a notification names it: its package and its display name.
 */
public class AppPackage {

	private final String packageName;
	private final String appName;

	public AppPackage(Context context, String appName) {
		// The package name is read once here; the context is not kept.
		this.packageName = context.getPackageName();
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}
}
