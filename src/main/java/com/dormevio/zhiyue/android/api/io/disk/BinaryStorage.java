/*
 * Adds nothing to Storage; it only passes the StorageConfig up to the parent constructor.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

public class BinaryStorage extends Storage {

    public BinaryStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

}
