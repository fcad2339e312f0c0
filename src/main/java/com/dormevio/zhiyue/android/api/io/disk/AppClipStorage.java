/*
 * Caches clip data as strings through the inherited StringStorage file calls: one fixed "list"
 * file for the clip list, and one file per clip whose name getFileName builds from user, clip,
 * access and version. The store and remove paths skip blank input, while reads pass the name
 * straight through. A clip is therefore found only when the same four parts are given on both
 * sides, and the shorter overloads fill version with "".
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppClipStorage extends StringStorage {

    public static final String LIST_FILE_NAME = "list";

    public AppClipStorage(StorageConfig storageConfig) {
        super(storageConfig);
    }

    public void storeClipList(String appClipListJson) throws IOException {
        if (!StringUtils.isBlank(appClipListJson)) {
            storeStringToFile(appClipListJson, LIST_FILE_NAME);
        }
    }

    public String readClipList() throws IOException {
        return readStoredFileToString(LIST_FILE_NAME);
    }

    public void storeClip(String userId,String content,String clipId, String access) throws IOException {
        storeClip(userId,content,clipId, access,"");
    }

    /**
     * Nothing is written when content or clipId is blank, so an older file under that name stays
     * in place.
     */
    public void storeClip(String userId,String content,String clipId, String access,String version) throws IOException {
        if (!StringUtils.isBlank(content) && !StringUtils.isBlank(clipId)) {
            String filename = getFileName(userId,access,clipId,version);
            storeStringToFile(content, filename);
        }
    }

    /**
     * Unlike the read and store overloads, version has no default here; pass "" to reach a clip
     * that was stored without one.
     */
    public void removeStoredClip(String userId,String clipId,String access,String version) throws IOException {
        if (!StringUtils.isBlank(clipId)) {
            String filename =getFileName(userId,access,clipId,version);
            removeStoredFile(filename);
        }
    }

    public String readClip(String userId,String clipId,String access) throws IOException {
        return readClip(userId,clipId,access,"");
    }

    public String readClip(String userId,String clipId,String access,String version) throws IOException {
        String filename = getFileName(userId,access,clipId,version);
        return readStoredFileToString(filename);
    }

    /**
     * A blank userId, access or version is left out together with its underscore, but clipId is
     * always joined after "_". Example: ("u1", "pub", "c9", "") gives "u1_c9_pub", and ("", "",
     * "c9", "2") gives "_c9_2".
     */
    private String getFileName(String userId,String access, String clipId,String version) {
        String filename = "";

        if (StringUtils.isNotBlank(userId)){
            filename += userId;
        }
        filename = filename + "_" + clipId;
        if (StringUtils.isNotBlank(access)){
            filename += "_" + access;
        }if (StringUtils.isNotBlank(version)){
            filename += "_" + version;
        }
        return filename;
    }

    private String getFileNameGrab(String userId) {
        String filename = "";
        if (StringUtils.isNotBlank(userId)){
            filename += userId;
        }
        return filename;
    }
}
