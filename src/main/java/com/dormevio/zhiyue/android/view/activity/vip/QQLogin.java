/*
 * Wraps the Tencent QQ SDK to log a user in and report the access token, open id and expiry
 * through a Callback. The constructor creates the Tencent instance from the application's QQ key.
 * login starts the SDK login UI when no valid session exists, or else goes straight to an async
 * request. On success RequestListener reads the token, open id and expiry from the Tencent
 * instance rather than from the response. Failures reach Callback.onError, with an exception from
 * the request listener or a message from the login UI.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录所产生的各种回调<br>
 */
public class QQLogin {

    /**
     * Used only as the host for the SDK login UI.
     */
    final Activity activity;

    final Callback callback;

    /**
     * Created in the constructor and shared by login and both listeners, which read session values
     * from it.
     */
    final Tencent tencent;

    /**
     * QQ 登录产生的回调接口
     */
    public static interface Callback {

        /**
         * 产生异常,拉取QQ信息失败.<br>
         * 详细原因可以从 <code>exception</code> 或 <code>message</code> 获知.<br>
         * exception 与 message 不会同时被设置<br>
         * 这个回调后 QQLogin 的其他回调将不会被调用
         */
        void onError(Exception exception, String message);

        /**
         * 用户取消<br>
         * 这个回调后 QQLogin 的其他回调将不会被调用
         */
        void onCancel();

        /**
         * token 与 userId 获取完成.<br>
         * 这个回调后 QQLogin 的其他回调将不会被调用
         */
        void onEndGetUserInfo(String token, String qqUserId, long expireTime, String permission);

        /**
         * 开始获取用户资料
         */
        void onBeginGetUserInfo();

    }

    /**
     * 获取用户资料
     */
    public class RequestListener implements IRequestListener {

        @Override
        public void onComplete(JSONObject obj) {
            // The JSON response is not read; all three values come from the SDK session.
            String token = tencent.getAccessToken();
            String qqUserId = tencent.getOpenId();
            long expireAt = tencent.getExpiresIn();

            // The permission argument is always an empty string here.
            callback.onEndGetUserInfo(token, qqUserId, expireAt, "");
        }

        @Override
        public void onIOException(IOException e) {
            // Each exception handler passes the exception with a null message, matching the
            // Callback contract that only one is set.
            callback.onError(e, null);
        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {
            callback.onError(e, null);
        }

        @Override
        public void onJSONException(JSONException e) {
            callback.onError(e, null);
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e) {
            callback.onError(e, null);
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e) {
            callback.onError(e, null);
        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
            callback.onError(e, null);
        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException e) {
            callback.onError(e, null);
        }

        @Override
        public void onUnknowException(Exception e) {
            callback.onError(e, null);
        }

    }

    public QQLogin(final Activity activity, final Callback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
        ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
        // The application supplies the QQ app key; the application object, not the activity, is
        // handed to the SDK.
        tencent = Tencent.createInstance(app.qqKey(), app);
    }

    /**
     * 请确保 activity 的配置正确<br>
     * <activity android:name=
     * "com.tencent.tauth.AuthActivity"android:noHistory="true"
     * android:launchMode = "singleTask"> <intent-filter> <action
     * android:name="android.intent.action.VIEW" /> <category
     * android:name="android.intent.category.DEFAULT" /><category
     * android:name="android.intent.category.BROWSABLE" /> <data
     * android:scheme="tencentYOUR_QQ_APP_ID" /> </intent-filter></activity>
     */
    public void login() {
        // Login starts only when no valid session exists. With a valid session, user info is
        // fetched directly.
        if (tencent != null && !tencent.isSessionValid()) {
            IUiListener loginListener = new IUiListener() {
                @Override
                public void onError(UiError error) {
                    // Login UI errors pass a null exception and the SDK's error message.
                    callback.onError(null, error.errorMessage);
                }

                @Override
                public void onComplete(Object response) {
                    // User info is requested only if the session became valid; otherwise no
                    // callback is made here.
                    if (tencent.isSessionValid()) {
                        callback.onBeginGetUserInfo();
                        tencent.requestAsync("https://openmobile.qq.com/", null, "GET", new RequestListener(), null);
                    }
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            };
            // The "all" scope is requested, and loginListener receives the result of the login UI.
            tencent.login(activity, "all", loginListener);
        } else if (tencent != null) {
            callback.onBeginGetUserInfo();
            tencent.requestAsync("https://openmobile.qq.com/", null, "GET", new RequestListener(), null);
        }
    }

}
