/*
 * Fills the login page's container with one button for each QQ or WeChat vendor the model lists,
 * and hides the container when there are none. The WeChat button sends an auth request to the
 * WeChat app and its work here ends there. The QQ button runs QQSession's login; once user info
 * arrives, bindQQ binds the QQ account through UserBind and, on success, calls qqLoginCallback. QQ
 * outcomes after the session check are recorded through trace.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;

/**
 * 第三方账号登录区：按服务端给出的可用账号（QQ、微信）列出登录按钮。
 * QQ 登录取得 token 后绑定到本应用账号；微信登录把授权请求交给微信，结果经 WXEntryActivity
 * 写入 UserManager，由登录页 onResume 继续。
 */
public class SnsLoginViewContrller {

	/**
	 * Called only after the QQ account has been bound.
	 */
	public interface QQLoginCallback {
		void onSuccess();
	}

	/** 第三方登录按钮所在的容器 */
	public static class SnsLoginView {
		final Activity activity;
		final ViewGroup root;
		final ZhiyueModel zhiyueModel;
		final LayoutInflater inflater;

		public SnsLoginView(Activity activity, ViewGroup root, ZhiyueModel zhiyueModel, LayoutInflater inflater) {
			this.activity = activity;
			this.root = root;
			this.zhiyueModel = zhiyueModel;
			this.inflater = inflater;
		}
	}

	final Activity activity;
	final SnsLoginView snsLoginView;
	final ProgressBar headerProgress;
	final int requestCodeSina;
	final int requestCodeTengxun;
	final int requestCodeQQ;
	final int requestCodeRenren;
	final int requestCodeBindPhone;
	final QQLoginCallback qqLoginCallback;

	public SnsLoginViewContrller(Activity activity, SnsLoginView snsLoginView, ProgressBar headerProgress,
			int requestCodeSina, int requestCodeTengxun, int requestCodeQQ, QQLoginCallback qqLoginCallback,
			int requestCodeRenren, int requestCodeBindPhone) {
		this.activity = activity;
		this.snsLoginView = snsLoginView;
		this.headerProgress = headerProgress;
		this.requestCodeSina = requestCodeSina;
		this.requestCodeTengxun = requestCodeTengxun;
		this.requestCodeQQ = requestCodeQQ;
		this.qqLoginCallback = qqLoginCallback;
		this.requestCodeRenren = requestCodeRenren;
		this.requestCodeBindPhone = requestCodeBindPhone;
		// The buttons reflect the vendors present at construction; vendors loaded later are not
		// picked up.
		show();
	}

	private void show() {
		if (snsLoginView.root == null) {
			return;
		}
		// Cleared first so that running show again does not duplicate buttons.
		snsLoginView.root.removeAllViews();
		Vendors vendors = snsLoginView.zhiyueModel == null ? null : snsLoginView.zhiyueModel.getVendors();
		// With no model or no vendor list, the whole area is hidden.
		if (vendors == null) {
			snsLoginView.root.setVisibility(View.GONE);
			return;
		}
		int shown = 0;
		// Vendors other than QQ and WeChat are skipped. A list holding both gives two buttons in
		// the list's order.
		for (final Vender vender : vendors) {
			String id = vender.getId();
			if (Vender.QQ_TAG.equals(id)) {
				addButton(R.string.vip_sns_login_qq, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginQQ();
					}
				});
				shown++;
			} else if (Vender.WEIXIN_TAG.equals(id)) {
				addButton(R.string.vip_sns_login_weixin, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginWeixin();
					}
				});
				shown++;
			}
		}
		// Hidden when shown is 0, for example when the list holds only other vendors.
		snsLoginView.root.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
	}

	private void addButton(int text, View.OnClickListener listener) {
		// Inflated against the container without attaching it, so the layout's parameters apply;
		// addView then attaches it.
		Button button = (Button) snsLoginView.inflater.inflate(R.layout.vip_sns_login_button, snsLoginView.root, false);
		button.setText(text);
		button.setOnClickListener(listener);
		snsLoginView.root.addView(button);
	}

	private void loginWeixin() {
		String wxKey = ZhiyueApplication.getApplication().getBaseWxKey();
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxKey, true);
		// The app is registered with its key before any request is sent.
		api.registerApp(wxKey);
		// If the WeChat app is not installed, the user is told and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Notice.notice(activity, R.string.vip_sns_login_no_weixin);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user info scope; the state value is returned with the response.
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	private void loginQQ() {
		QQSession qqSession = ZhiyueApplication.getApplication().getQqSession();
		// Without a session there is no QQ login. The failure is shown to the user but not traced.
		if (qqSession == null) {
			Notice.notice(activity, R.string.login_fail);
			return;
		}
		qqSession.login(activity, new QQSession.LoginCallback() {
			@Override
			public void onError(UiError error, String rawError) {
				Notice.notice(activity, R.string.login_fail);
				trace(TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN);
			}

			@Override
			public void onCancel() {
				trace(TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION);
			}

			@Override
			public void onBeginGetUserInfo() {
				// Progress turns on while user info is fetched and stays up through the bind until
				// handle hides it.
				headerProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEndGetUserInfo(String accessToken, String openId, long expires, String userInfo) {
				bindQQ(accessToken, openId, expires, userInfo);
			}
		});
	}

	private void bindQQ(String accessToken, String openId, long expires, String userInfo) {
		// The expiry is sent as a decimal string.
		new UserBind(snsLoginView.zhiyueModel).bind(Vender.QQ_TAG, userInfo, openId, accessToken, String.valueOf(expires),
				new UserBind.Callback() {
					@Override
					public void onBeginBind() {
						headerProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, BindUser bindUser) {
						headerProgress.setVisibility(View.GONE);
						// A null bindUser without an exception also counts as a failure.
						if (e != null || bindUser == null) {
							Notice.notice(activity, R.string.login_fail);
							trace(TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN);
							return;
						}
						trace(TraceActionCommiterBuilder.ERROR_CODE_OK);
						if (qqLoginCallback != null) {
							qqLoginCallback.onSuccess();
						}
					}
				});
	}

	/**
	 * Every trace is filed as an AUTHRES registration action for the QQ vendor, carrying the
	 * outcome code.
	 */
	private void trace(String code) {
		StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
				TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.QQ_TAG, code));
	}
}
