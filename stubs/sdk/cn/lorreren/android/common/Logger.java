/*
 * Part of the device-fingerprint SDK stand-in: its logger, writing to the Android log only when
 * debugging is on (off by default).
 */
package cn.lorreren.android.common;

import android.util.Log;

public final class Logger {

    public static boolean debugEnabled = false;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
