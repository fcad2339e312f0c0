/*
 * When run and the owner's c() is non-null, passes its window's decor view, an empty string and
 * the owner's h to k.a.
 */
package com.growingio.android.sdk.circle.a;

import android.view.View;

class c implements Runnable {
    final a a;

    c(a owner) {
        this.a = owner;
    }

    @Override
    public void run() {
        if (a.c() != null) {
            View decorView = a.c().getWindow().getDecorView();
            com.growingio.android.sdk.utils.k.a(decorView, "", this.a.h);
        }
    }
}
