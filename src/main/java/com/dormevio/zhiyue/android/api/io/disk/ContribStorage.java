/*
 * Caches contributor data as strings through StringStorage: a blocked-user file, an activity file
 * for messages, and list files whose names getFileName builds from user, type and dept. The store
 * methods return the written name, or "" when the JSON was blank. storeContribList and
 * readContribList both call getFileName, so a list is read back only when the same three arguments
 * are given.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class ContribStorage extends StringStorage {
    public static final String LIST_FILE_NAME = "list";
    private static final String BLOCKED_USER_FILE_NAME = "blocked.user";
    private static final String ACTIVITY_FILE_NAME = "activity";

    public ContribStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

    public String storeBlockedUser(String blockedUserJson) throws IOException {
        if (StringUtils.isBlank(blockedUserJson)) {
            return "";
        }

        storeStringToFile(blockedUserJson, BLOCKED_USER_FILE_NAME);
        return BLOCKED_USER_FILE_NAME;
    }

    public String readBlockedUser() throws IOException {
        return readStoredFileToString(BLOCKED_USER_FILE_NAME);
    }

    public String storeContribMessage(String messageJson) throws IOException {
        if (StringUtils.isBlank(messageJson)) {
            return "";
        }

        storeStringToFile(messageJson, ACTIVITY_FILE_NAME);
        return ACTIVITY_FILE_NAME;
    }

    public String readContribMessage() throws IOException {
        return readStoredFileToString(ACTIVITY_FILE_NAME);
    }

    /**
     * Blank JSON returns "" and writes nothing, so the earlier list for that user, type and dept
     * stays readable.
     */
    public String storeContribList(String listJson, String userId, ContribProvider.ContribType type, String dept)
            throws IOException {
        if (StringUtils.isBlank(listJson)) {
            return "";
        }

        String filename = getFileName(userId, type, dept);

        storeStringToFile(listJson, filename);
        return filename;
    }

    public String readContribList(String userId, ContribProvider.ContribType type, String dept)
            throws IOException {
        return readStoredFileToString(getFileName(userId, type, dept));
    }

    /**
     * A blank dept becomes "0", a non-blank userId is appended after "-", and type is joined in by
     * its string form. Example: userId "7" with dept "" gives "list-" + type + ".0-7", and userId
     * "" with dept "3" gives "list-" + type + ".3".
     */
    private static String getFileName(String userId, ContribProvider.ContribType type, String dept) {
        if (StringUtils.isBlank(dept))
            dept = "0";

        if (StringUtils.isNotBlank(userId))
            dept = dept + "-" + userId;

        return LIST_FILE_NAME + "-" + type + "." + dept;
    }
}
