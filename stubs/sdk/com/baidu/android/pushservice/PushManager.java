/*
 * Stand-in for the Baidu push manager. There is no Baidu push service here: calls do nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    /**
     * Does nothing in this stub; the Baidu SDK starts its push service here.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static void enableLbs(Context context) {
    }
}
