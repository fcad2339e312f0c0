/*
 * Stand-in for the QQ (Tencent open) SDK. The QQ app and service are not here: the session (open
 * id, token) is only kept in memory, and sign-in, share and open-API requests report an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;

public class Tencent {

    public static final String NOT_AVAILABLE = "QQ服务不可用";

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Always false, and the listener is never called; the real SDK passes the activity result on
     * to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public long getExpiresIn() {
        return token.getExpireTimeInSecond();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * onError runs inside this call, before -1 is returned, not later as it would after a real
     * sign-in.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, NOT_AVAILABLE, null));
        return -1;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, NOT_AVAILABLE, null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, NOT_AVAILABLE, null));
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
            Object state) {
        listener.onNetworkUnavailableException(new HttpUtils.NetworkUnavailableException(NOT_AVAILABLE));
    }
}
