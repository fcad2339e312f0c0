/*
 * Keeps one process-wide list of open activities in the order they were added, so the last entry
 * counts as the top. Callers register and unregister activities themselves. The bulk methods both
 * finish activities and drop their entries, so a later remove() for one of them finds nothing and
 * does nothing.
 */
package com.dormevio.zhiyue.android.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity管理工具类 已打开的activity队列.
 * 
 */
public class ActivityManager {

	private static final ActivityManager _INSTANCE = new ActivityManager();

	private final List<Activity> openedActivities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return _INSTANCE;
	}

	/**
	 * 打开activity
	 * 
	 * @param activity
	 */
	public void add(Activity activity) {
		openedActivities.add(activity);
	}

	/**
	 * 关闭activity
	 * 
	 * @param activity
	 */
	public void remove(Activity activity) {
		openedActivities.remove(activity);
	}

	public Activity getTopActivity() {
		return openedActivities != null && openedActivities.size() > 0 ? openedActivities
				.get(openedActivities.size() - 1) : null;
	}

	/**
	 * Second-to-last entry, or null when fewer than two are listed; for [A, B, C] this returns B.
	 */
	public Activity getTopBelowActivity() {
		return openedActivities != null && openedActivities.size() > 1 ? openedActivities
				.get(openedActivities.size() - 2) : null;
	}

	public String getNames() {
		String names = "";
		for (Activity activity : openedActivities)
			names += activity.getLocalClassName() + ";";
		return names;
	}

	/**
	 * Tells whether the activity was listed before removing it; removing an unlisted activity
	 * changes nothing.
	 */
	public boolean containAndRemove(Activity activity) {
		boolean contains = openedActivities.contains(activity);
		remove(activity);
		return contains;
	}

	/**
	 * 完全退出程序
	 */
	public void exit() {
		for (Activity activity : openedActivities) {
			if (null != activity) {
				activity.finish();
			}
		}
		openedActivities.clear();
	}

	/**
	 * 退到主页面
	 */
	public void exitToMain() {
		// Runs from the end down to index 1, so the first-added activity survives; going downward
		// keeps the lower indices valid as entries are removed. Null entries are skipped and stay
		// in the list.
		for (int i = openedActivities.size() - 1; i >= 1; i--) {
			Activity activity = openedActivities.get(i);
			if (null != activity) {
				activity.finish();
				openedActivities.remove(activity);
			}
		}
	}

	public void reset() {
		// Starts at size-2, so everything except the top activity is finished; for [A, B, C] it
		// finishes B, then A, and leaves [C].
		for (int i = openedActivities.size() - 2; i >= 0; i--) {
			Activity activity = openedActivities.get(i);
			if (null != activity) {
				activity.finish();
				openedActivities.remove(activity);
			}
		}
	}

	public List<Activity> getOpenedActivities() {
		return openedActivities;
	}

}
