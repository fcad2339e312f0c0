/*
 * Stand-in for the RongCloud push receiver base. No RongCloud push service delivers to it here;
 * the callbacks answer false (not handled) for subclasses to override.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty in this stub, so no push reaches the callbacks below, whereas the RongCloud receiver
     * dispatches its push broadcasts to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        return false;
    }

    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        return false;
    }
}
