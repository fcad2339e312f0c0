/*
 * Stand-in for the device-fingerprint (risk control) SDK agent. No device data is collected or
 * sent: init() starts a session with a random id, and onEvent() answers an empty black box.
 */
package cn.lorreren.android;

import android.content.Context;

import java.util.UUID;

public final class FMAgent {

    private static String sessionId;

    private FMAgent() {
    }

    public static synchronized void init(Context context, boolean production) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getSession_ID() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    /** The collected device black box: none is collected here. */
    public static String onEvent() {
        return "";
    }
}
