/*
 * Adds only a file-name constant; reading and writing are inherited from StringStorage.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

public class StreetStorage extends StringStorage {
	public static final String STREET_FILE_NAME = "sp_list_";

	public StreetStorage(StorageConfig config) {
		super(config);
	}
}
