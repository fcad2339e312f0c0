/*
 * Turns a DiscoverType into an intent for the user or group discover activity and rebuilds a
 * DiscoverType from such an intent. buildIntent writes the id, name, show type, entity and user
 * type as extras under private keys, and getDiscoverType reads the same keys, so the two must stay
 * in step.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;

public class DiscoverActivityFactory {

	private static final String KEY_SHOWTYPE = "SHOWTYPE";
	private static final String KEY_ID = "ID";
	private static final String KEY_NAME = "NAME";
	private static final String KEY_ENTITY = "ENTITY";
	private static final String KEY_USERTYPE = "USERTYPE";
	/**
	 * These values are matched against DiscoverType.getEntity to choose the target activity.
	 */
	public static final int DISCOVER_USER = 0;
	public static final int DISCOVER_GROUP = 1;

	public static void start(Context context, DiscoverType discoverType) {
		Intent intent = buildIntent(context, discoverType);
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, DiscoverType discoverType, int requestCode) {
		Intent intent = buildIntent(activity, discoverType);
		activity.startActivityForResult(intent, requestCode);
	}

	private static Intent buildIntent(Context context, DiscoverType discoverType) {

		Intent intent;
		Class<?> clazz;
		// DISCOVER_USER opens DiscoverUserActivity and DISCOVER_GROUP opens DiscoverGroupActivity;
		// any other entity makes buildIntent return null before any extras are written.
		switch (discoverType.getEntity()) {
		case DISCOVER_USER:
			clazz = DiscoverUserActivity.class;
			intent = new Intent(context, clazz);
			break;
		case DISCOVER_GROUP:
			clazz = DiscoverGroupActivity.class;
			intent = new Intent(context, clazz);
			break;
		default:
			return null;
		}
		intent.putExtra(KEY_ID, discoverType.getId());
		intent.putExtra(KEY_NAME, discoverType.getName());
		intent.putExtra(KEY_SHOWTYPE, discoverType.getShowType());
		intent.putExtra(KEY_ENTITY, discoverType.getEntity());
		intent.putExtra(KEY_USERTYPE, discoverType.getUserType());
		return intent;
	}

	/**
	 * Missing extras fall back to defaults: id and show type become -1, entity becomes
	 * DISCOVER_USER, and the name and user type are null.
	 */
	public static DiscoverType getDiscoverType(Intent intent) {
		int id = intent.getIntExtra(KEY_ID, -1);
		int showType = intent.getIntExtra(KEY_SHOWTYPE, -1);
		String name = intent.getStringExtra(KEY_NAME);
		int entity = intent.getIntExtra(KEY_ENTITY, DISCOVER_USER);
		String userType = intent.getStringExtra(KEY_USERTYPE);
		return new DiscoverType(id, name, showType, entity, userType);
	}
}
