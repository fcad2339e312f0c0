/*
 * Offers three paths after a failed login: password reset, SMS code login and voice code login,
 * each started for a result under its own request code. RESULT_OK from the reset page passes that
 * page's data on with RESULT_CODE_PASSWORD_RESET. RESULT_OK from either code login page returns
 * RESULT_CODE_LOGGED_IN without data. In both cases this page closes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 登录帮助：找回密码或用验证码登录。
 * 找回密码成功后以 10 返回新密码和手机号，供登录页直接登录；验证码登录成功后以 11 返回。
 */
public class LoginHelpActivity extends ZhiyueActivity {
	static final int RESULT_CODE_PASSWORD_RESET = 10;
	static final int RESULT_CODE_LOGGED_IN = 11;
	static final int REQUEST_FORGET_PASSWORD = 1;
	static final int REQUEST_CODE_LOGIN = 2;
	static final int REQUEST_VOICE_CODE_LOGIN = 3;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, LoginHelpActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login_help);
		findViewById(R.id.btn_lh_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipForgetPasswordActivity.startForResult(getActivity(), REQUEST_FORGET_PASSWORD);
			}
		});
		findViewById(R.id.btn_lh_code_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyCodeLoginActivity.startForResult(getActivity(), VerifyCodeLoginActivity.TYPE_MSG_VERIFYCODE,
						REQUEST_CODE_LOGIN);
			}
		});
		findViewById(R.id.btn_lh_voice_code_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyCodeLoginActivity.startForResult(getActivity(), VerifyCodeLoginActivity.TYPE_VOICE_VERIFYCODE,
						REQUEST_VOICE_CODE_LOGIN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out, keeps this page open so another option
		// can be tried.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_FORGET_PASSWORD) {
			// The reset page's intent is forwarded unchanged, so its extras reach this page's
			// caller.
			setResult(RESULT_CODE_PASSWORD_RESET, data);
			finish();
		} else if (requestCode == REQUEST_CODE_LOGIN || requestCode == REQUEST_VOICE_CODE_LOGIN) {
			setResult(RESULT_CODE_LOGGED_IN);
			finish();
		}
	}
}
