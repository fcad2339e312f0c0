/*
 * Wraps a check callback so that a result produced on the worker thread is delivered on the main
 * thread, by posting a CheckResultPoster that carries the status and the result.
 */
package com.huawei.hms.update.dialog;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.update.b.a.a;

final class CheckResultForwarder implements a {

    final a callback;

    CheckResultForwarder(a callback) {
        this.callback = callback;
    }

    @Override
    public void a(int rtnCode, com.huawei.hms.update.b.a.d checkResult) {
        (new Handler(Looper.getMainLooper())).post(new CheckResultPoster(this, rtnCode, checkResult));
    }

}
