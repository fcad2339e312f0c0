/*
 * Builds an embeddable login form from the activity_login layout and wires three entry points onto
 * it: a VipLoginViewController for phone-and-password login, a SnsLoginViewContrller for
 * third-party login, and a click handler that opens VipForgetPasswordActivity. The controllers
 * report back through the static nested listeners. These hold the fragment and read its callback
 * fields only when a login completes, so the host may call the setters any time before then. A
 * phone login clears the password field and resets the model's user data before the host is told,
 * while a QQ login is passed straight through.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 嵌入其他页面的登录表单：手机号密码登录、第三方登录、忘记密码。
 * 事件处理在 LoginSuccessListener（登录成功）、QQLoginSuccessListener（QQ 登录成功）、
 * ForgetPasswordClickListener（忘记密码）中。
 */
public class UserLoginFragment extends Fragment {
	/**
	 * Request code 110 for the forget-password screen, used by ForgetPasswordClickListener.
	 */
	final int ACTIVITY_REQUESTCODE_FORGET_PASSWORD = 110;
	final int ACTIVITY_REQUESTCODE_LOGIN_QQ = 113;

	/**
	 * Root of the inflated layout, kept so LoginSuccessListener can reach the password field; it
	 * stays null until onCreateView runs.
	 */
	View view;
	VipLoginViewController.LoginSuccessCallback loginSuccessCallback;
	SnsLoginViewContrller.QQLoginCallback qqLoginCallback;

	public void setLoginSuccessCallback(VipLoginViewController.LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	public void setQqLoginCallback(SnsLoginViewContrller.QQLoginCallback qqLoginCallback) {
		this.qqLoginCallback = qqLoginCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_login, container, false);
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.header_progress);

		VipLoginViewController.LoginView loginView = new VipLoginViewController.LoginView(
				(AutoHideSoftInputEditView) view.findViewById(R.id.username),
				(AutoHideSoftInputEditView) view.findViewById(R.id.password),
				(Button) view.findViewById(R.id.btn_login_in_fragment),
				(ImageView) view.findViewById(R.id.iv_ful_visible),
				(TextView) view.findViewById(R.id.hint_msg), progress);
		// The controller is not stored: the listeners it installs on the form's views keep it
		// reachable for as long as those views exist.
		new VipLoginViewController(getActivity(), loginView, application)
				.setLoginSuccessCallback(new LoginSuccessListener(this));

		SnsLoginViewContrller.SnsLoginView snsLoginView = new SnsLoginViewContrller.SnsLoginView(getActivity(),
				(ViewGroup) view.findViewById(R.id.lay_root_sns_login), application.getZhiyueModel(),
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		new SnsLoginViewContrller(getActivity(), snsLoginView, progress, 0, 0, ACTIVITY_REQUESTCODE_LOGIN_QQ,
				new QQLoginSuccessListener(this), 0, 0);

		view.findViewById(R.id.clickable_text_forget_password).setOnClickListener(new ForgetPasswordClickListener(this));
		return view;
	}

	static class LoginSuccessListener implements VipLoginViewController.LoginSuccessCallback {

		final UserLoginFragment userLoginFragment;

		LoginSuccessListener(final UserLoginFragment userLoginFragment) {
			this.userLoginFragment = userLoginFragment;
		}

		/**
		 * Runs once the controller has accepted the login. It wipes the typed password, then calls
		 * clearOnUserChanged with the model's current user id, and only then forwards to the
		 * host's callback, which is skipped if none was set.
		 */
		@Override
		public void onSuccess() {
			((AutoHideSoftInputEditView) userLoginFragment.view
					.findViewById(R.id.password)).setText("");

			ZhiyueModel model = ZhiyueApplication.getApplication()
					.getZhiyueModel();
			String userId = model.getUserId();
			model.clearOnUserChanged(userId);

			if (userLoginFragment.loginSuccessCallback != null) {
				userLoginFragment.loginSuccessCallback.onSuccess();
			}
		}
	}

	static class QQLoginSuccessListener implements SnsLoginViewContrller.QQLoginCallback {

		final UserLoginFragment userLoginFragment;

		QQLoginSuccessListener(final UserLoginFragment userLoginFragment) {
			this.userLoginFragment = userLoginFragment;
		}

		@Override
		public void onSuccess() {
			// Forwards to the callback given through setQqLoginCallback, so that callback has to
			// be set before a QQ login completes.
			userLoginFragment.qqLoginCallback.onSuccess();
		}

	}

	static class ForgetPasswordClickListener implements View.OnClickListener {

		final UserLoginFragment userLoginFragment;

		ForgetPasswordClickListener(final UserLoginFragment userLoginFragment) {
			this.userLoginFragment = userLoginFragment;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			// Tracing hooks bracket the handler body, and the exit call has to stay last.
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			Intent intent = new Intent(userLoginFragment.getActivity(),
					VipForgetPasswordActivity.class);
			// Started through the host activity, so the result with
			// ACTIVITY_REQUESTCODE_FORGET_PASSWORD reaches the activity's onActivityResult rather
			// than this fragment's.
			userLoginFragment
					.getActivity()
					.startActivityForResult(
							intent,
							userLoginFragment.ACTIVITY_REQUESTCODE_FORGET_PASSWORD);
			NBSEventTraceEngine.onClickEventExit();
		}
	}
}
