/*
 * Finds the activities that can handle a given intent and turns each match into a label, a package
 * name and an explicit launch intent aimed at that one activity. collectAppInfo queries the
 * package manager, keeps the matches whose package name contains a requested fragment, and builds
 * one instance per match through the ResolveInfo constructor. intentCanBeHandled runs the same
 * query only to report whether any activity resolves. The other constructors and the setters fill
 * the three fields directly.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAppInfo {
	
	private String appLabel;
	
	private Intent intent;
	
	private String pkgName;

	/**
	 * Returns an empty list, never null, when the query yields nothing. Only the resolved package
	 * name is lowercased, so pkgName must be non-null and lowercase to match.
	 */
	public static List<ShareAppInfo> collectAppInfo(Context context, Intent intent, String pkgName) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		List<ShareAppInfo> shareAppInfoList;
		if (resolveInfoList == null)
			shareAppInfoList = new ArrayList<ShareAppInfo>(0);
		else {
			shareAppInfoList = new ArrayList<ShareAppInfo>(resolveInfoList.size());
			for (ResolveInfo resolveInfo : resolveInfoList) {
				// keep only activities whose package name contains the requested one
				if (StringUtils.isNotBlank(resolveInfo.activityInfo.packageName)
						&& resolveInfo.activityInfo.packageName.toLowerCase().contains(pkgName)) {
					ShareAppInfo shareAppInfo = new ShareAppInfo(resolveInfo, packageManager, intent);
					shareAppInfoList.add(shareAppInfo);
					Log.d("ShareAppInfo", shareAppInfo.getPkgName());
				}
			}
		}
		return shareAppInfoList;
	}

	/**
	 * True when at least one activity matches with MATCH_DEFAULT_ONLY, the same flag that
	 * collectAppInfo uses.
	 */
	public static boolean intentCanBeHandled(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfoList != null && resolveInfoList.size() > 0;
	}

	public ShareAppInfo(ResolveInfo resolveInfo, PackageManager packageManager, Intent intent) {
		String activityName = resolveInfo.activityInfo.name;
		String pkgName = resolveInfo.activityInfo.packageName;
		String appLabel = (String) resolveInfo.loadLabel(packageManager);
		// cloneFilter keeps only the filter-matching parts (action, data, type and categories), so
		// extras on the original intent are not carried into the launch intent. setComponent then
		// makes the intent explicit for this one activity.
		Intent launchIntent = intent.cloneFilter();
		launchIntent.setComponent(new ComponentName(pkgName, activityName));
		setAppLabel(appLabel);
		setPkgName(pkgName);
		setIntent(launchIntent);
	}
	
	public ShareAppInfo(){
		
	}

	public ShareAppInfo(String appLabel, Drawable appIcon, Intent intent, String pkgName) {
		this.appLabel = appLabel;
		this.intent = intent;
		this.pkgName = pkgName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

}
