/*
 * Stand-in for the Huawei HMS SDK's internal logger: it writes to the Android log.
 */
package com.huawei.hms.a.a;

import android.util.Log;

public final class a {

    private a() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
