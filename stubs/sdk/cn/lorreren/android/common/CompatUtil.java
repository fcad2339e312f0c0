/*
 * Part of the device-fingerprint SDK stand-in: permission and API-level checks.
 */
package cn.lorreren.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class CompatUtil {

    private CompatUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
