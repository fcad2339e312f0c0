package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Stand-in for the analytics service behind ZhiyueEventTrace: events, page durations and errors
 * are written to the log only; nothing is recorded or sent.
 */
class EventTrace {

	private static final String TAG = "EventTrace";

	static void setDebugModel(boolean enable) {
	}

	static void setActivityDurationTrack(boolean enable) {
	}

	static void onResume(Context context) {
	}

	static void onPause(Context context) {
	}

	static void onEvent(Context context, String event) {
		Log.d(TAG, event);
	}

	static void onEvent(Context context, String event, String value) {
		Log.d(TAG, event + " = " + value);
	}

	static void reportError(Context context, Throwable t) {
		Log.e(TAG, "error", t);
	}

	static void onKillProcess(Context context) {
	}
}
