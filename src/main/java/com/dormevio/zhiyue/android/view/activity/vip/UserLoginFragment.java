package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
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
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

/**
 * 嵌入其他页面的登录表单：手机号密码登录、第三方登录、忘记密码。
 * 事件处理在 UserLoginFragment$1（登录成功）、$2（QQ 登录成功）、$3（忘记密码）中。
 */
public class UserLoginFragment extends Fragment {
	final int ACTIVITY_REQUESTCODE_FORGET_PASSWORD = 110;
	/**
	 * The only request code passed to SnsLoginViewContrller. Its other codes are 0.
	 */
	final int ACTIVITY_REQUESTCODE_LOGIN_QQ = 113;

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
		// One progress bar serves both the password login and the QQ login.
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.header_progress);

		VipLoginViewController.LoginView loginView = new VipLoginViewController.LoginView(
				(AutoHideSoftInputEditView) view.findViewById(R.id.username),
				(AutoHideSoftInputEditView) view.findViewById(R.id.password),
				(Button) view.findViewById(R.id.btn_login_in_fragment),
				(ImageView) view.findViewById(R.id.iv_ful_visible),
				(TextView) view.findViewById(R.id.hint_msg), progress);
		// The controller is not kept in a field. It stays reachable through the listeners it sets
		// on the views.
		new VipLoginViewController(getActivity(), loginView, application)
				.setLoginSuccessCallback(new UserLoginFragment$1(this));

		SnsLoginViewContrller.SnsLoginView snsLoginView = new SnsLoginViewContrller.SnsLoginView(getActivity(),
				(ViewGroup) view.findViewById(R.id.lay_root_sns_login), application.getZhiyueModel(),
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Sina, Tengxun, Renren and bind-phone request codes are passed as 0.
		new SnsLoginViewContrller(getActivity(), snsLoginView, progress, 0, 0, ACTIVITY_REQUESTCODE_LOGIN_QQ,
				new UserLoginFragment$2(this), 0, 0);

		view.findViewById(R.id.clickable_text_forget_password).setOnClickListener(new UserLoginFragment$3(this));
		return view;
	}
}
