/*
 * Stand-in for the GrowingIO SDK core holder: l() gives the instance, i() the application context
 * (null until the SDK is started with a context).
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public final class c {

    private static final c INSTANCE = new c();

    private Context context;

    private c() {
    }

    public static c l() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context i() {
        return context;
    }
}
