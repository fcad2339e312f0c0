/*
 * Read-only holder for upload credentials: a token, target name, bucket and expiry in seconds. It
 * has no setters or constructor, so the class itself never assigns these fields.
 */
package com.dormevio.zhiyue.android.model.meta.image;

public class QiniuMeta {
    String token;
    String targetName;
    long expireSeconds;
    String bucket;

    public String getToken() {
        return token;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getBucket() {
        return bucket;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }
}
