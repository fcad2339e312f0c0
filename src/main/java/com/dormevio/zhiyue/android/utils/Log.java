/*
 * Static wrappers over android.util.Log, one per level, that pass the tag through unchanged. Each
 * message goes through String.valueOf, so a null message reaches the platform log as the text
 * "null".
 */
package com.dormevio.zhiyue.android.utils;

/**
 * The app's log: hands every call on to android.util.Log under the caller's tag.
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, Throwable tr) {
		// With no message of its own, the throwable's toString becomes the message, followed by
		// its stack trace; a null throwable logs as "null".
		android.util.Log.e(tag, String.valueOf(tr), tr);
	}

	/**
	 * Push ids and tokens: logged at info level.
	 */
	public static void p(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
