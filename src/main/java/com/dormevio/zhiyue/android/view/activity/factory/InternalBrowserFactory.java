/*
 * Builds intents for InternalBrowser and reads their extras back. Every start overload and
 * startForResult go through buildIntent, which first appends any download keys to the URL and then
 * writes the url, title, scale, footer, header-title and cookie extras, plus the column id when it
 * is not blank. The getters' defaults apply only when an extra is absent: cookies and header title
 * default on, scale and footer off.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/** 自定义浏览器 */
public class InternalBrowserFactory {
	private static final String KEY_URL = "url";

	private static final String KEY_TITLE = "title";

	private static final String KEY_SCALE = "scale";

	private static final String KEY_ENABLE_COOKIE = "enable_cookie";

	private static final String KEY_ENABLE_FOOTER = "enable_footer";

	private static final String KEY_ENABLE_HEADER_TITLE = "enable_header_title";
	// 是否是系列文章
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

	public static boolean getInputEnableCookie(Intent intent) {
		return intent.getBooleanExtra(KEY_ENABLE_COOKIE, true);
	}

	public static boolean getInputEnableFooter(Intent intent) {
		return intent.getBooleanExtra(KEY_ENABLE_FOOTER, false);
	}

	public static boolean getInputEnableHeaderTitle(Intent intent) {
		return intent.getBooleanExtra(KEY_ENABLE_HEADER_TITLE, true);
	}

	/**
	 * Returns the column id, or null when none was passed or it was blank.
	 */
	public static String getInputIsColumn(Intent intent) {
		return intent.getStringExtra(KEY_COLUMN_ID);
	}

	public static void start(Context context, String title, String url, boolean scale, boolean showNavFooter, String dowloadKeys, String columnId, boolean enableCookie, boolean isLocalPath) {
		context.startActivity(buildIntent(context, title, url, scale, showNavFooter, true, dowloadKeys, columnId, enableCookie, isLocalPath));
	}

	/**
	 * Opens with the footer shown, cookies on, no scaling and no extra keys.
	 */
	public static void start(Context context, String url, String title) {
		start(context, title, url, false, true, null, true);
	}
	
	/**
	 * No title is set, so getInputTitle returns null for this intent.
	 */
	public static void start(Context context, String url, boolean showNavFooter, boolean enableHeaderTitle) {
		context.startActivity(buildIntent(context, null, url, false, showNavFooter, enableHeaderTitle, null, null, true, false));
	}

	public static void start(Context context, String url, String title, boolean showNavFooter) {
		start(context, title, url, false, showNavFooter, null, true);
	}

	public static void start(Context context, String title, String url, boolean scale, boolean showNavFooter, String dowloadKeys, boolean enableCookie) {
		context.startActivity(buildIntent(context, title, url, scale, showNavFooter, true, dowloadKeys, null, enableCookie, false));
	}

	/**
	 * Same as the plain start but with the footer hidden, no keys and no column id; the result
	 * comes back under requestCode.
	 */
	public static void startForResult(Activity activity, String title, String url, int requestCode, boolean enableCookie) {
		activity.startActivityForResult(buildIntent(activity, title, url, false, false, true, null, null, enableCookie, false), requestCode);
	}

	public static Intent buildIntent(Context context, String title, String url, boolean scale, boolean showNavFooter, boolean enableHeaderTitle, String dowloadKeys,
			String columnId, boolean enableCookie, boolean isLocalPath){
		// Extra query parameters are appended only to remote URLs
		if (StringUtils.isNotBlank(dowloadKeys) && !isLocalPath) {
			// url must be non-null on this path. For example, page?a=1 with keys k=v becomes
			// page?a=1&k=v, while page becomes page?k=v.
			if(url.contains("?")){
				url = url + "&" + dowloadKeys;
			}else{
				url = url + "?" + dowloadKeys;
			}
		}
		Intent intent = new Intent(context, InternalBrowser.class);

		intent.putExtra(KEY_URL, url);
		// Title is written even when null, unlike the column id below.
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SCALE, scale);
		intent.putExtra(KEY_ENABLE_FOOTER, showNavFooter);
		intent.putExtra(KEY_ENABLE_HEADER_TITLE, enableHeaderTitle);
		intent.putExtra(KEY_ENABLE_COOKIE, enableCookie);

		if (StringUtils.isNotBlank(columnId)) {
			intent.putExtra(KEY_COLUMN_ID, columnId);
		}
		return intent;
	}
}
