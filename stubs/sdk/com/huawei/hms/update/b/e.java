/*
 * Stand-in for the Huawei HMS SDK's network updater. There is no Huawei update server here: a
 * check reports failure (1) and a download reports failure (1); cancelling does nothing.
 */
package com.huawei.hms.update.b;

import android.content.Context;

import com.huawei.hms.update.b.a.a;
import com.huawei.hms.update.b.a.b;
import com.huawei.hms.update.b.a.c;
import com.huawei.hms.update.b.a.d;

import java.io.File;

public class e implements c {

    public e(Context context) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(a checkCallback) {
        checkCallback.a(1, null);
    }

    @Override
    public void a(d checkResult, File localFile, b progressCallback) {
        progressCallback.a(1, 0, 0);
    }
}
