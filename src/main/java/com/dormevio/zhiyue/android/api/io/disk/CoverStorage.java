/*
 * Caches the cover history JSON in the single "history" file through StringStorage.
 * storeCoverHistory returns that name when it writes, and returns "" without writing when the
 * input is blank.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class CoverStorage extends StringStorage {

	public static final String HISTORY_FILE_NAME = "history";


    public CoverStorage(StorageConfig config) {
        super(config);
    }

    public String storeCoverHistory(String historyJson) throws IOException {
        if (StringUtils.isBlank(historyJson)) {
            return "";
        }

        storeStringToFile(historyJson, HISTORY_FILE_NAME);
        return HISTORY_FILE_NAME;
    }

    public String readCoverHistory() throws IOException {
        return readStoredFileToString(HISTORY_FILE_NAME);
    }

}
