/*
 * Wraps one Tencent QQ SDK instance for login and sharing. The constructor creates it with the
 * application's QQ key and reloads any non-blank openid and access token kept in UserSettings.
 * login logs out a valid session, then starts the SDK login. Its listener copies the returned
 * token, expiry and openid into the instance and, if the session is then valid, requests the user
 * profile through BaseUIListener, which hands token, openid, expiry and profile text to the
 * LoginCallback. restoreQQToken writes the current openid and token back to UserSettings so a
 * later instance can reload them.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQSession {

    /**
     * Assigned once in the constructor and read by every method, including BaseUIListener, which
     * pulls the token, openid and expiry from it once the profile arrives.
     */
    final Tencent tencent;

    public QQSession(Context context) {
        ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
        tencent = Tencent.createInstance(app.qqKey(), app);

        UserSettings userSettings = ((ZhiyueApplication) context.getApplicationContext()).getUserSettings();
        String qqOpenId = userSettings.getQqKeyOpenid();
        // Blank stored values are skipped, leaving the new instance without an openid or token.
        // The token is restored with a null expiry, since restoreQQToken persists no expiry.
        if (StringUtils.isNotBlank(qqOpenId))
            tencent.setOpenId(qqOpenId);
        String qqAccessToken = userSettings.getQqKeyAccessToken();
        if (StringUtils.isNotBlank(qqAccessToken))
            tencent.setAccessToken(qqAccessToken, null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (tencent != null)
            tencent.shareToQQ(activity, params, listener);
    }

    public void shareToQQZone(Activity activity, Bundle params, IUiListener listener) {
        if (tencent != null)
            tencent.shareToQzone(activity, params, listener);
    }

    public void logout(Context context) {
        if (tencent != null)
            if (tencent.isSessionValid())
                tencent.logout(context);
    }

    /**
     * The logout comes first because loginImpl starts the SDK login only when the session is
     * invalid. With a still-valid restored session it would return without calling any callback
     * method.
     */
    public void login(final Activity activity, LoginCallback callback) {
        logout(activity);
        loginImpl(activity, callback);
    }

    private void loginImpl(final Activity activity, final LoginCallback callback) {
        if (tencent != null) {
            if (!tencent.isSessionValid()) {
                tencent.login(activity, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject json = (JSONObject) response;
                        // An empty JSON object shows a failure notice and ends the flow with no
                        // callback. A null response passes this check and fails inside the try
                        // block instead.
                        if (response != null && json.length() == 0) {
                            Notice.notice(activity, "登录失败");
                            return;
                        }
                        try {
                            // 设置openId和token
                            String token = json.getString("access_token");
                            String expires = json.getString("expires_in");
                            String openId = json.getString("openid");
                            // The session is updated only when all three values are non-empty. A
                            // missing key throws a JSONException that is swallowed, leaving the
                            // session as it was.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                                    && !TextUtils.isEmpty(openId)) {
                                tencent.setAccessToken(token, expires);
                                tencent.setOpenId(openId);
                            }
                        } catch (Exception ignored) {
                        }
                        // If the session is still invalid here, the flow ends silently, with
                        // neither onError nor onEndGetUserInfo called.
                        if (tencent.isSessionValid()) {
                            if (callback != null)
                                callback.onBeginGetUserInfo();
                            IUiListener listener = new BaseUIListener(activity, callback);
                            UserInfo mInfo = new UserInfo(activity, tencent.getQQToken());
                            mInfo.getUserInfo(listener);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Login failures report only the SDK's message as rawError, with a null
                        // UiError. Profile failures in BaseUIListener do the reverse.
                        if (callback != null)
                            callback.onError(null, uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null)
                            callback.onCancel();
                    }
                });
            }
        }
    }

    /**
     * Receives the login outcome. onBeginGetUserInfo fires just before the profile request, and
     * onEndGetUserInfo fires after that request succeeds.
     */
    public interface LoginCallback {

        void onError(UiError error, String rawError);

        void onCancel();

        void onBeginGetUserInfo();

        void onEndGetUserInfo(String accessToken, String openId, long expires, String userInfo);

    }

    class BaseUIListener implements IUiListener {

        final LoginCallback callback;
        final Context context;

        public BaseUIListener(Context context, LoginCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            String userInfo = response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) response) : response.toString();
            final String accessToken = tencent.getAccessToken();
            final String openId = tencent.getOpenId();
            final long expires = tencent.getExpiresIn();
            if (callback != null)
                callback.onEndGetUserInfo(accessToken, openId, expires, userInfo);
        }

        @Override
        public void onError(UiError error) {
            if (callback != null)
                callback.onError(error, null);
        }

        /**
         * A cancelled profile request reports nothing, so the callback sees onBeginGetUserInfo
         * without a matching end.
         */
        @Override
        public void onCancel() {
        }
    }

    public void restoreQQToken(Context context) {
        if (tencent != null) {
            if (tencent.isSessionValid()) {
                final String accessToken = tencent.getAccessToken();
                final String openId = tencent.getOpenId();
                final long expires = tencent.getExpiresIn();
                UserSettings userSettings = ((ZhiyueApplication) context.getApplicationContext()).getUserSettings();
                // Only the openid and access token are persisted, and only while the session is
                // valid. The expiry is not stored.
                userSettings.setQqKeyOpenid(tencent.getOpenId());
                userSettings.setQqKeyAccessToken(tencent.getAccessToken());
            }
        }
    }

}
