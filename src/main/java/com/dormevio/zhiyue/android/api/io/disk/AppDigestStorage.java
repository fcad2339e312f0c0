/*
 * Caches one JSON string in the fixed "app_digest" file through the inherited StringStorage calls.
 * store ignores blank input, so read keeps returning the last non-blank value written.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppDigestStorage extends StringStorage {

	public static final String FILE_NAME = "app_digest";

    public AppDigestStorage(StorageConfig storageConfig) {
        super(storageConfig);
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
