/*
 * Caches one JSON string in the "app_share_app" file through StringStorage. Blank input to store
 * is dropped without error, which keeps the prior file available to read.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppShareAppStorage extends StringStorage {

	public static final String FILE_NAME = "app_share_app";


    public AppShareAppStorage (StorageConfig config) {
        super(config);
    }

	public void store(String json) throws IOException {
		if (!StringUtils.isBlank(json)) {
			storeStringToFile(json, FILE_NAME);
		}
	}

	public String read() throws IOException {
		return readStoredFileToString(FILE_NAME);
	}

}
