/*
 * Wraps a progress callback so that each status and its two counts are posted to the main looper
 * as a ProgressPoster instead of being delivered on the worker thread.
 */
package com.huawei.hms.update.dialog;

import android.os.Handler;
import android.os.Looper;

final class ProgressForwarder implements com.huawei.hms.update.b.a.b {

    final com.huawei.hms.update.b.a.b callback;

    ProgressForwarder(com.huawei.hms.update.b.a.b callback) {
        this.callback = callback;
    }

    @Override
    public void a(int rtnCode, int arg1, int arg2) {
        (new Handler(Looper.getMainLooper())).post(new ProgressPoster(this, rtnCode, arg1, arg2));
    }

}
