/*
 * Stand-in for the Huawei HMS SDK's internal checks: a null argument, a null state or a call off
 * the main thread throws.
 */
package com.huawei.hms.a;

import android.os.Looper;

public final class a_2 {

    private a_2() {
    }

    /** An argument that must not be null. */
    public static void a(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** A result that must not be null. */
    public static void b(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    /** The caller must be on the main (UI) thread. */
    public static void a(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
