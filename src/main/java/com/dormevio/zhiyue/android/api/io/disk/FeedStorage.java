/*
 * Caches the user feed JSON in the "feeds_new" file through StringStorage. storeUserFeed returns
 * that name after writing, or "" without writing when the JSON is blank.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class FeedStorage extends StringStorage {

    public static final String FEED_FILE_NAME = "feeds_new";

    public FeedStorage(StorageConfig config) {
        super(config);
    }

    public String readUserFeed() throws IOException {
        return readStoredFileToString(FEED_FILE_NAME);
    }

    public String storeUserFeed(String feedJson) throws IOException {
        if (StringUtils.isBlank(feedJson)) {
            return "";
        }

        storeStringToFile(feedJson, FEED_FILE_NAME);
        return FEED_FILE_NAME;
    }

}
