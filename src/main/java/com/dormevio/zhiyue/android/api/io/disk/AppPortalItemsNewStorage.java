/*
 * Keeps one JSON string in the "appPortalItemsNew" file through StringStorage. A blank argument to
 * the store method writes nothing, which leaves the earlier file in place for the read method.
 * This file is separate from the "appPortalItems" file used by the other portal storage.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppPortalItemsNewStorage extends StringStorage {
    public static final String FILE_NAME = "appPortalItemsNew";


    public AppPortalItemsNewStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

    public void storeAppPortalItemsNew(String appPortalItemsNewJson) throws IOException {
        if (!StringUtils.isBlank(appPortalItemsNewJson)) {
            storeStringToFile(appPortalItemsNewJson, FILE_NAME);
        }
    }

    public String readAppPortalItemsNew() throws IOException {
        return readStoredFileToString(FILE_NAME);
    }

}
