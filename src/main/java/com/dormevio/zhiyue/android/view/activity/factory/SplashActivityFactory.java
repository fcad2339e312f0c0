/*
 * Builds intents that route to the splash activity, either for a saved draft or for a tapped
 * notification, and reads their extras back. FLAG_ACTIVITY_CLEAR_TOP brings an existing splash
 * instance forward and clears the activities above it.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

public class SplashActivityFactory {

	public final static String KEY_DRAFT = "draft";
	public final static String KEY_NOTICEJSON = "noticeJson";
	public final static String KEY_NOTICETYPE = "noticeType";
	public final static String KEY_NOTICEID = "noticeId";

	public static Intent buildIntentFromDraft(Context context, Draft draft) {
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// The draft extra holds the literal string draft, and the draft's runtime class name goes
		// under clazz; the draft content itself is not passed.
		notificationIntent.putExtra(KEY_DRAFT, KEY_DRAFT);
		notificationIntent.putExtra("clazz", draft.getClass().getName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return notificationIntent;
	}

	public static Intent buildIntentFromNotify(Context ctx, String json,
			NoticeType noticeType, int noticeId) {
		Intent notificationIntent = new Intent(ctx, SplashActivity.class);
		notificationIntent.putExtra(KEY_NOTICEJSON, json);
		notificationIntent.putExtra(KEY_NOTICETYPE, noticeType.toString());
		notificationIntent.putExtra(KEY_NOTICEID, noticeId);
		// Notification intents carry an empty draft extra, so getDraft returns an empty string for
		// them rather than the literal draft.
		notificationIntent.putExtra(KEY_DRAFT, "");
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return notificationIntent;
	}

	public static String getNoticeType(Intent intent) {
		return intent.getStringExtra(KEY_NOTICETYPE);
	}

	public static String getDraft(Intent intent) {
		return intent.getStringExtra(KEY_DRAFT);
	}

	public static String getNoticeJson(Intent intent) {
		return intent.getStringExtra(KEY_NOTICEJSON);
	}

	/**
	 * Returns 0 when the intent has no notice id.
	 */
	public static int getNoticeId(Intent intent) {

		return intent.getIntExtra(KEY_NOTICEID, 0);
	}

}
