/*
 * Stand-in for the GrowingIO SDK main-thread helper: runs a task on the main thread after a delay.
 */
package com.growingio.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public final class i {

    private static Handler handler;

    private i() {
    }

    public static synchronized void a(Runnable task, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(task, delayMillis);
    }
}
