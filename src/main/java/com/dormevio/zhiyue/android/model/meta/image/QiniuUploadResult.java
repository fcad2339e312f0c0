package com.dormevio.zhiyue.android.model.meta.image;

import java.io.Serializable;

/**
 * Answer of the image store to an upload: the key the image is stored under.
 */
public class QiniuUploadResult implements Serializable {

    String key;
    /**
     * hash is kept beside key; nothing here checks one against the other.
     */
    String hash;

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }
}
