/*
 * Stand-in for the Huawei HMS SDK's package helper: tells from the package manager whether a
 * package is installed.
 */
package com.huawei.hms.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class d {

    public enum a {
        INSTALLED, NOT_INSTALLED
    }

    private final Context context;

    public d(Context context) {
        this.context = context;
    }

    public a a(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return a.INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return a.NOT_INSTALLED;
        }
    }
}
