/*
 * Caches community list JSON through StringStorage, using fixed-name files for newest, notice,
 * essence, my posts and my likes, plus files named after a ContribType. Each store method returns
 * the file name it wrote, or "" when the input was blank and nothing was written, so callers can
 * tell the two cases apart. Each fixed-name read method reads the file that its store counterpart
 * writes.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class CommunityStorage extends StringStorage {

    public static final String NEWEST_FILE_NAME = "newest";
    public static final String NOTICE_FILE_NAME = "notice";
    public static final String ESSENCE_FILE_NAME = "essence";
    public static final String MYPOST_FILE_NAME = "mypost";
    public static final String MYLIKE_FILE_NAME = "mylike";


    public CommunityStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

    /**
     * Blank JSON returns "" without writing and leaves any earlier newest file in place; the other
     * fixed-name stores below follow the same pattern.
     */
    public String storeNewest(String newestJson) throws IOException {
        if (StringUtils.isBlank(newestJson))
            return "";
        storeStringToFile(newestJson, NEWEST_FILE_NAME);
        return NEWEST_FILE_NAME;
    }

    public String storeNotice(String noticeJson) throws IOException {
        if (StringUtils.isBlank(noticeJson)) {
            return "";
        }
        storeStringToFile(noticeJson, NOTICE_FILE_NAME);
        return NOTICE_FILE_NAME;
    }

    public String storeEssence(String bestJson) throws IOException {
        if (StringUtils.isBlank(bestJson)) {
            return "";
        }
        storeStringToFile(bestJson, ESSENCE_FILE_NAME);
        return ESSENCE_FILE_NAME;
    }

    public String storeMyPost(String myPosts) throws IOException {
        if (StringUtils.isBlank(myPosts)) {
            return "";
        }
        storeStringToFile(myPosts, MYPOST_FILE_NAME);
        return MYPOST_FILE_NAME;
    }

    public String storeMyLike(String myLike) throws IOException {
        if (StringUtils.isBlank(myLike)) {
            return "";
        }
        storeStringToFile(myLike, MYLIKE_FILE_NAME);
        return MYLIKE_FILE_NAME;
    }

    /**
     * The written file carries "_dept" when dept is set, and that name is returned; read(type)
     * uses the bare type name. For type X with dept "3" it writes and returns "X_3", so read(X)
     * only finds undepartmented lists.
     */
    public String store(String listJson, ContribProvider.ContribType type, String dept)
            throws IOException {
        // A null type has no name to build a file from, so it is handled like blank JSON and
        // returns "".
        if (StringUtils.isBlank(listJson) || type == null) {
            return "";
        }

        String filename;
        if (StringUtils.isBlank(dept)) {
            filename = type.name();
        } else {
            filename = type.name() + "_" + dept;
        }

        storeStringToFile(listJson, filename);

        return filename;
    }

    public String readNewest() throws IOException {
        return readStoredFileToString(NEWEST_FILE_NAME);
    }

    public String readNotice() throws IOException {
        return readStoredFileToString(NOTICE_FILE_NAME);
    }

    public String readEssence() throws IOException {
        return readStoredFileToString(ESSENCE_FILE_NAME);
    }

    public String readMyPost() throws IOException {
        return readStoredFileToString(MYPOST_FILE_NAME);
    }

    public String readMyLike() throws IOException {
        return readStoredFileToString(MYLIKE_FILE_NAME);
    }

    /**
     * Returns null for a null type instead of reading, which mirrors the null guard in store.
     */
    public String read(ContribProvider.ContribType type) throws IOException {
        return type == null ? null : readStoredFileToString(type.name());
    }
}
