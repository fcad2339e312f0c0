package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;

public class BadgeRequestFactory {
	public static final String DEFAULT_TYPEID = "-1";

	public enum Type {
		draft
	}

	public static final String INTENT_BADGE_ACTION = "post.intent.action.BadgeUpdateService";
	private static final String COUNT = "count";
	private static final String TYPEID = "typeId";

	public static String getReceiverAction(Type type) {
		// The badge type is appended to the action, so each Type gets its own broadcast channel,
		// such as "..._draft".
		return INTENT_BADGE_ACTION + "_" + type.name();
	}

	public static void sendBadge(Context context, int count, Type type) {
		sendBadge(context, count, type, null);
	}

	public static void sendBadge(Context context, int count, Type type,
			String typeId) {
		Intent intent = new Intent(getReceiverAction(type));
		intent.putExtra(COUNT, count);
		// A blank typeId falls back to DEFAULT_TYPEID, so receivers always get a non-null id.
		if (StringUtils.isBlank(typeId)) {
			intent.putExtra(TYPEID, DEFAULT_TYPEID);
		} else {
			intent.putExtra(TYPEID, typeId);
		}
		context.sendBroadcast(intent);
	}

	public static int receiveBadgeUpdateCount(Intent intent) {
		// A missing count reads as 0, which receivers treat as clear.
		return intent.getIntExtra(COUNT, 0);
	}

	public static String receiveBadgeUpdateTypeId(Intent intent) {
		return intent.getStringExtra(TYPEID);
	}

}
