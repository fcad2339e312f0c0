/*
 * Stand-in for the Xiaomi push client. There is no Xiaomi push service here: registering and
 * unregistering do nothing, so no registration result ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
