package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.qrscan.QrScanActivity;

public class QrScanActivityFactory {

	private static final String KEY_TITLE = "KEY_TITLE";
	private static final String KEY_URL_BASE = "KEY_URL_BASE";
	private static final String KEY_FROM = "key_from";
	
	public static final String KEY_FROM_ORDER_LIST = "key_from_order_list";
	public static final String KEY_FROM_ORDER_DETAIL = "key_from_order_detail";
	public static final String KEY_FROM_SETTING = "key_from_setting";

	public static enum QRType {
		/**
		 * 包含内容：http://, https://
		 */
		NORMAL_URL,
		/**
		 * 不以 http:// 或 https:// 开头的内容
		 */
		NOT_URL,
		APP,
		ARTICLE,
		COUPON,
		ORDER,
		ORDER_SERVICE
	}

	public static void start(Context context, String urlBase, String title) {
		start(context, urlBase, title, null);

	}

	/**
	 * Blank arguments are left out of the intent, so the matching getters return null for them.
	 */
	public static void start(Context context, String urlBase, String title, String from) {
		Intent iScan = new Intent(context, QrScanActivity.class);
		if (StringUtils.isNotBlank(urlBase)) {
			iScan.putExtra(KEY_URL_BASE, urlBase);
		}

		if (StringUtils.isNotBlank(title)) {
			iScan.putExtra(KEY_TITLE, title);
		}
		
		if(StringUtils.isNotBlank(from)){
			iScan.putExtra(KEY_FROM, from);
		}

		context.startActivity(iScan);
	}

	/**
	 * Takes the same extras as start, but launches from an Activity so the scan result comes back
	 * through onActivityResult with requestCode.
	 */
	public static void startForResult(Activity context, String urlBase,
			String title, String from, int requestCode) {
		Intent iScan = new Intent(context, QrScanActivity.class);
		if (StringUtils.isNotBlank(urlBase)) {
			iScan.putExtra(KEY_URL_BASE, urlBase);
		}

		if (StringUtils.isNotBlank(title)) {
			iScan.putExtra(KEY_TITLE, title);
		}

		if (StringUtils.isNotBlank(from)) {
			iScan.putExtra(KEY_FROM, from);
		}


		context.startActivityForResult(iScan, requestCode);
	}

	public static String getTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	/**
	 * Returns the from value, such as one of the KEY_FROM_* constants, or null when none was
	 * given.
	 */
	public static String getType(Intent intent) {
		return intent.getStringExtra(KEY_FROM);
	}
	public static String getUrlBase(Intent intent) {
		return intent.getStringExtra(KEY_URL_BASE);
	}

	/**
	 * Begins with the type from parseQrType and meta set to the whole url; any pattern that fails
	 * to match keeps these defaults.
	 */
	public static QrMeta parseQrMeta(String url, boolean systemPromote) {
		QrMeta qrMeta = new QrMeta();

		qrMeta.meta = url;
		qrMeta.type = parseQrType(url);
		if (qrMeta.type == QRType.NORMAL_URL) {
			int pos = url.indexOf("/weizhan/article/");
			if (pos != -1) {
				int clipPosBegin = pos + "/weizhan/article/".length();
				if (clipPosBegin < url.length()) {
					int clipPosEnd = url.indexOf('/', clipPosBegin);
					if (clipPosEnd > clipPosBegin) {
						int articleBegin = clipPosEnd + 1;
						int articleEnd = url.indexOf('/', articleBegin);
						if (articleEnd > articleBegin) {
							qrMeta.type = QRType.ARTICLE;
							qrMeta.meta = url.substring(articleBegin, articleEnd);
						}
					}
				}
			} else if (systemPromote) {
				// Only tried when systemPromote is set; the /a/ marker is preferred, with
				// /preview/ as the fallback.
				int appPos = "/a/".length();
				int pos1 = url.indexOf("/a/");
				if (pos1 == -1) {
					appPos = "/preview/".length();
					pos1 = url.indexOf("/preview/");
				}

				if (pos1 != -1) {
					int appIdBeginPos1 = pos1 + appPos - 1;
					int appIdBeginPos2 = url.lastIndexOf('/');
					if (appIdBeginPos1 == appIdBeginPos2) {
						try {
							String appId = url.substring(appIdBeginPos1 + 1);
							// A tail that does not parse as a long is swallowed here, leaving
							// NORMAL_URL with the full url.
							Long.parseLong(appId);
							qrMeta.meta = appId;
							qrMeta.type = QRType.APP;
						} catch (Exception e) {
							// ignore
						}
					}
				}
			}
		} else if (qrMeta.type == QRType.NOT_URL) {
			// Prefixes are case-sensitive; coupon and order keep only the text after the scheme,
			// while service orders keep the whole string.
			if (url.startsWith("coupon://")) {
				int pos = "coupon://".length();
				qrMeta.meta = url.substring(pos);
				qrMeta.type = QRType.COUPON;
			} else if (url.startsWith("order://")) {
				int pos = "order://".length();
				qrMeta.meta = url.substring(pos);
				qrMeta.type = QRType.ORDER;
			} else if (url.startsWith("service_order://")) {
				qrMeta.type = QRType.ORDER_SERVICE;
				qrMeta.meta = url;
			}
		}

		return qrMeta;
	}

	public static QRType parseQrType(String url) {
		boolean isHttp = false;
		isHttp = url.startsWith("http://");

		if (!isHttp)
			isHttp = url.startsWith("https://");

		return isHttp ? QRType.NORMAL_URL : QRType.NOT_URL;
	}

	public static class QrMeta {

		QRType type;
		String meta;

		public QRType getType() {
			return type;
		}

		public String getMeta() {
			return meta;
		}
	}

}
