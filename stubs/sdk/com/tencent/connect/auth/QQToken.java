/*
 * Stand-in for the QQ (Tencent open) SDK token: app id, open id, access token and its expiry.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn is in seconds from now; null keeps no expiry. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        if (expiresIn != null) {
            try {
                seconds = Long.parseLong(expiresIn);
            } catch (NumberFormatException e) {
                seconds = 0;
            }
        }
        this.expireTimeMillis = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public long getExpireTimeInSecond() {
        return expireTimeMillis;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null
                && (expireTimeMillis == 0 || System.currentTimeMillis() < expireTimeMillis);
    }
}
