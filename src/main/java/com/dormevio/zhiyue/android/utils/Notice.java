/*
 * Shows toasts centred on screen, short or long, from text or a string resource. It also maps
 * exceptions and a few fixed situations to Chinese messages. Every path returns without showing
 * anything when the context or text is null, so callers may pass a null context.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * Short messages to the user as toasts.
 */
public class Notice {

	public static void notice(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void notice(Context context, int resId) {
		// The null check must come before the resource lookup, because getString needs a context.
		if (context != null)
			notice(context, context.getString(resId));
	}

	public static void longNotice(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void longNotice(Context context, int resId) {
		if (context != null)
			longNotice(context, context.getString(resId));
	}

	public static void noticeCustom(Context context, String text, int gravity,
			int xOffset, int yOffset) {
		// Unlike show, this path uses the caller's gravity and offsets in place of the centre.
		if (context == null || text == null)
			return;
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/**
	 * Tells the user what kind of failure happened: no network, a failed request, bad data.
	 */
	public static void noticeException(Context context, Exception e) {
		if (e == null)
			return;
		// The branches are tested in this order, so an exception that matches several of them gets
		// the first one's message.
		if (e instanceof NetworkUnusableException)
			notifyNetWorkUnusable(context);
		else if (e instanceof HttpException || e instanceof IOException)
			notice(context, "网络请求失败,请稍后再试");
		else if (e instanceof DataParserException)
			notice(context, "数据解析失败");
		else
			notice(context, "操作失败" + (e.getMessage() != null ? ":" + e.getMessage() : ""));
	}

	public static void notifyReadyToExit(Context context) {
		notice(context, "再按一次退出程序");
	}

	public static void notifyNetWorkUnusable(Context context) {
		notice(context, "当前网络不可用,请检查您的网络设置");
	}

	public static void notifyGetAppclipsFailed(Context context) {
		notice(context, "获取栏目失败,请稍后再试");
	}

	private static void show(Context context, String text, int duration) {
		if (context == null || text == null)
			return;
		Toast toast = Toast.makeText(context, text, duration);
		// Centred, with no x or y offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
