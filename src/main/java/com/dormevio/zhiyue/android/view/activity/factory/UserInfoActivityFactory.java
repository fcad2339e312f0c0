/*
 * Opens another user's profile activity, passing user id, avatar, name and a sendAsFinish flag as
 * extras. buildIntent returns null for a blank user id, and each start overload then shows an
 * unknown-user notice instead of launching.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoActivity;

public class UserInfoActivityFactory {

	private static final String USERNAME = "username";
	private static final String SEND_AS_FINISH = "sendAsFinish";
	private static final String AVATAR = "avatar";
	private static final String USERID = "userId";
	private static final String REGIONNAME = "regionname";
	private static final String ADDR = "addr";

	/**
	 * Region name and address are passed empty here, so neither extra is stored and their getters
	 * return empty strings.
	 */
	public static void start(Context context, String userId, String avatar,
			String userName, boolean sendAsFinish) {
		Intent intent = buildIntent(context, userId, avatar, userName, "", "",
				sendAsFinish);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "未知用户");
		}

	}

	public static void start(Context context, String userId, boolean sendAsFinish) {
		Intent intent = buildIntent(context, userId, "", "", "", "",
				sendAsFinish);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "未知用户");
		}

	}

	public static boolean getSendAsFinish(Intent intent) {
		// Defaults to false when absent.
		return intent.getBooleanExtra(SEND_AS_FINISH, false);
	}

	public static String getAvatar(Intent intent) {
		return intent.getStringExtra(AVATAR);
	}

	public static String getUserName(Intent intent) {
		return intent.getStringExtra(USERNAME);
	}

	public static String getUserId(Intent intent) {
		return intent.getStringExtra(USERID);
	}

	/**
	 * Falls back to an empty string rather than null when the extra is missing.
	 */
	public static String getRegionname(Intent intent) {
		return intent.hasExtra(REGIONNAME) ? intent
				.getStringExtra(REGIONNAME) : "";
	}

	public static String getAddr(Intent intent) {
		return intent.hasExtra(ADDR) ? intent.getStringExtra(ADDR)
				: "";
	}

	private static Intent buildIntent(Context context, String userId,
			String avatar, String userName, String regionname, String addr,
			boolean sendAsFinish) {
		Intent intent = null;
		if (!StringUtils.isBlank(userId)) {
			intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra(USERID, userId);
			// Avatar and name are stored even when empty, unlike region and address, which are
			// added only when non-blank.
			intent.putExtra(AVATAR, avatar);
			intent.putExtra(USERNAME, userName);
			if (StringUtils.isNotBlank(regionname)) {
				intent.putExtra(REGIONNAME, regionname);
			}
			if (StringUtils.isNotBlank(addr)) {
				intent.putExtra(ADDR, addr);
			}
			intent.putExtra(SEND_AS_FINISH, sendAsFinish);
		}

		return intent;
	}
}
