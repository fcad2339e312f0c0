package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;

/**
 * Sends badge count changes to the BadgeBroadcastReceiver of the app (an app-local broadcast).
 */
public class BadgeBroadcast {

	public static final String ACTION = "com.dormevio.zhiyue.android.intent.action.BADGE";
	static final String EXTRA_ACTION = "badge_action";
	static final String EXTRA_COUNT = "badge_count";
	static final String EXTRA_TYPE = "badge_type";
	static final String EXTRA_ID = "badge_id";
	static final String EXTRA_LAUCHER = "badge_laucher";

	/**
	 * A change to the type as a whole, with no item id.
	 */
	public static void broadcast(Context context, BadgeAction action, int count, BadgeType type,
			boolean laucher) {
		broadcast(context, action, count, type, null, laucher);
	}

	/**
	 * @param id the item of the type (a clip id, a task id), null for the type as a whole
	 * @param laucher also apply the change to the count on the app's launcher icon
	 */
	public static void broadcast(Context context, BadgeAction action, int count, BadgeType type,
			String id, boolean laucher) {
		Intent intent = new Intent(ACTION);
		// Delivery is limited to this app's own receivers.
		intent.setPackage(context.getPackageName());
		// Action and type travel as enum names. The receiver drops a broadcast whose names it
		// cannot parse.
		intent.putExtra(EXTRA_ACTION, action.name());
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_TYPE, type.name());
		// Without the extra, the receiver reads a null id, meaning the type as a whole.
		if (id != null) {
			intent.putExtra(EXTRA_ID, id);
		}
		intent.putExtra(EXTRA_LAUCHER, laucher);
		context.sendBroadcast(intent);
	}

	private static void clear(Context context, BadgeType type, String id) {
		// Clearing one item sets just that id to 0 and leaves the launcher count alone. RESET
		// would clear the whole type.
		broadcast(context, BadgeAction.SET, 0, type, id, false);
	}

	public static void clearContribLabel(Context context) {
		broadcast(context, BadgeAction.RESET, 0, BadgeType.contrib_lable, false);
	}

	public static void clearChattingTask(Context context, String taskId) {
		clear(context, BadgeType.chatting_task, taskId);
	}

	public static void clearViewMeLast(Context context) {
		broadcast(context, BadgeAction.RESET, 0, BadgeType.view_me, false);
	}

	public static void clearUserCenterMsg(Context context) {
		broadcast(context, BadgeAction.RESET, 0, BadgeType.user_center_msg, false);
	}

	public static void clearAppClip(Context context, String clipId) {
		clear(context, BadgeType.app_clip, clipId);
	}

	public static void clearCtimeClipMeta(Context context, String clipId) {
		clear(context, BadgeType.clip_new, clipId);
	}
}
