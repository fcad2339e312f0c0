/*
 * Keeps one JSON string in the "appPortalItems" file through StringStorage. The store method skips
 * blank input, so a read returns whatever was last stored with content.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppPortalItemsStorage extends StringStorage {
    public static final String FILE_NAME = "appPortalItems";


    public AppPortalItemsStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

    public void storeAppPortalItems(String appPortalItemsJson) throws IOException {
        if (!StringUtils.isBlank(appPortalItemsJson)) {
            storeStringToFile(appPortalItemsJson, FILE_NAME);
        }
    }

    public String readAppPortalItems() throws IOException {
        return readStoredFileToString(FILE_NAME);
    }

}
