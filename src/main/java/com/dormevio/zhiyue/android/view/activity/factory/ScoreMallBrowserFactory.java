/*
 * Builds and starts the score mall browser activity, carrying url, title and display flags as
 * extras. The readers apply defaults when an extra is absent: false for scale and needTitle, true
 * for enableCookie.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ScoreMallBorwser;

public class ScoreMallBrowserFactory {

	private final static String KEY_TITLE = "title";
	private final static String KEY_URL = "url";
	private final static String KEY_SCALE = "scale";
	private static final String KEY_NEED_TITLE = "key_need_title";
	private static final String KEY_ENABLE_COOKIE = "enable_cookie";
	private static final String KEY_COLUMN_ID = "column_id";

	public static String getInputUrl(Intent intent) {
		return intent.getStringExtra(KEY_URL);
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static boolean getInputScale(Intent intent) {
		return intent.getBooleanExtra(KEY_SCALE, false);
	}

	public static boolean getNeedTitle(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_TITLE, false);
	}

	public static boolean getInputEnableCookie(Intent intent) {
		return intent.getBooleanExtra(KEY_ENABLE_COOKIE, true);
	}
	public static String getInputIsColumn(Intent intent) {
		return intent.getStringExtra(KEY_COLUMN_ID);
	}

	public static Intent buildIntent(Context context, String title, String url,
			boolean scale, boolean enableCookie, boolean needTitle,
			String param, String columnId, boolean localProtocol) {

		if (StringUtils.isNotBlank(param) && !localProtocol) {// 不是本地协议才拼接参数
			if (url.contains("?"))
				url += "&" + param;
			else
				url += "?" + param;
		}

		Intent intent = new Intent(context, ScoreMallBorwser.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SCALE, scale);
		intent.putExtra(KEY_ENABLE_COOKIE, enableCookie);
		intent.putExtra(KEY_NEED_TITLE, needTitle);
		// The column id is stored only when non-blank, so getInputIsColumn returns null otherwise.
		if (StringUtils.isNotBlank(columnId)) {
			intent.putExtra(KEY_COLUMN_ID, columnId);
		}
		return intent;
	}

	public static void start(Context context, String title, String url,
			boolean scale, boolean enableCookie, boolean needTitle,
			String param, String columnId, boolean localProtocol) {
		Intent intent = buildIntent(context, title, url, scale, enableCookie,
				needTitle, param, columnId, localProtocol);
		context.startActivity(intent);

	}

	/**
	 * The short forms pass an empty param and localProtocol true, so the url is used unchanged and
	 * no column id is stored; cookies stay on and scaling off.
	 */
	public static void start(Context context, String title, String url) {
		start(context, title, url, false, true, true, "", "", true);
	}

	public static void start(Context context, String title, String url,
			boolean needTitle) {
		start(context, title, url, false, true, needTitle, "", "", true);
	}

}
