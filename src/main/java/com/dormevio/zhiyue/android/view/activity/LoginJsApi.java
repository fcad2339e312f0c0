/*
 * Handles the parameterless "login" command by opening the login screen for an anonymous user. It
 * reloads the calling page once the user has signed in.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

public class LoginJsApi extends JsApi {

	static int PARA_COUNT = 0;

	Activity activity;
	int request_login;
	WebView webView;

	public LoginJsApi(Activity activity, int request_login, WebView webView) {
		super("login", PARA_COUNT);
		this.activity = activity;
		this.request_login = request_login;
		this.webView = webView;
	}

	public void doJsApi() {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// A missing model also falls through to the already-logged-in notice.
		if (zhiyueModel != null && application.getZhiyueModel().isUserAnonymous()) {
			VipLoginActivity.startForResult(activity, request_login);
		} else {
			Notice.notice(activity, "您已登录，不能进行登录操作");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: whenever the user is no longer anonymous on return, the page
		// is reloaded with the application's web view headers.
		if (ZhiyueApplication.getApplication() != null && ZhiyueApplication.getApplication().getZhiyueModel() != null
				&& !ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous() && webView != null) {
			String url = webView.getUrl();
			webView.loadUrl(url, ZhiyueApplication.getApplication().getWebviewHeader());
		}
	}
}
