/*
 * Stand-in for the Huawei HMS SDK's update file provider: it only gives the local download file,
 * under the app's external cache folder (its parent folders are made).
 */
package com.huawei.hms.update.provider;

import android.content.Context;

import java.io.File;

public final class UpdateProvider {

    private UpdateProvider() {
    }

    public static File getLocalFile(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            return null;
        }
        File file = new File(root, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }
}
