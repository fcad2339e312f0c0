/*
 * Drives a phone-and-password form held in a LoginView. init fills in a default phone, keeps the
 * login button enabled only while both fields have text, toggles password visibility and sends
 * clicks to login. login checks the input, shows the progress bar and runs VipLogin. It reports
 * back through LoginSuccessCallback on success and through showHint otherwise. Hints go to the
 * form's hint text when there is one and to a Notice when there is not.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogin;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 手机号 + 密码登录：检查输入，调用 VipLogin，成功后回调。
 */
public class VipLoginViewController {

	public interface LoginSuccessCallback {
		void onSuccess();
	}

	/** 登录表单的各个视图 */
	public static class LoginView {
		final EditText userName;
		final EditText password;
		final Button btnLogin;
		/**
		 * pwVisible, hintMsg and progress may be null; the controller checks each before use.
		 */
		final ImageView pwVisible;
		final TextView hintMsg;
		final ProgressBar progress;
		String defaultPhone;

		public LoginView(EditText userName, EditText password, Button btnLogin, ImageView pwVisible,
				TextView hintMsg, ProgressBar progress) {
			this.userName = userName;
			this.password = password;
			this.btnLogin = btnLogin;
			this.pwVisible = pwVisible;
			this.hintMsg = hintMsg;
			this.progress = progress;
		}

		/**
		 * Read only in init, which the controller's constructor calls, so this has to be set
		 * before the controller is created.
		 */
		public void setDefaultPhone(String defaultPhone) {
			this.defaultPhone = defaultPhone;
		}
	}

	final Activity activity;
	final LoginView loginView;
	final ZhiyueApplication application;
	LoginSuccessCallback loginSuccessCallback;
	boolean passwordVisible = false;

	public VipLoginViewController(Activity activity, LoginView loginView, ZhiyueApplication application) {
		this.activity = activity;
		this.loginView = loginView;
		this.application = application;
		init();
	}

	public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	private void init() {
		if (StringUtils.isNotBlank(loginView.defaultPhone)) {
			loginView.userName.setText(loginView.defaultPhone);
		}
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to either field re-checks the button and hides a hint left by an
				// earlier failed login.
				updateLoginButton();
				if (loginView.hintMsg != null) {
					loginView.hintMsg.setVisibility(View.INVISIBLE);
				}
			}
		};
		loginView.userName.addTextChangedListener(watcher);
		loginView.password.addTextChangedListener(watcher);
		updateLoginButton();
		if (loginView.pwVisible != null) {
			loginView.pwVisible.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					passwordVisible = !passwordVisible;
					loginView.password.setInputType(passwordVisible
							? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Moves the cursor back to the end of the text after the input type changes.
					loginView.password.setSelection(loginView.password.getText().length());
				}
			});
		}
		loginView.btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(loginView.userName.getText().toString(), loginView.password.getText().toString());
			}
		});
	}

	private void updateLoginButton() {
		boolean ready = StringUtils.isNotBlank(loginView.userName.getText().toString())
				&& StringUtils.isNotBlank(loginView.password.getText().toString());
		// Sets the enabled state, which is separate from the clickable flag that login turns off
		// during a request.
		loginView.btnLogin.setEnabled(ready);
	}

	/**
	 * A null phone becomes empty, and the phone is trimmed before revertPhoneNum. A blank result
	 * stops with the mobile-format hint, and a blank password stops with a password prompt. While
	 * the request runs, the button stays unclickable until the callback.
	 */
	public void login(String phone, String password) {
		final String userName = ViewUtils.revertPhoneNum(phone == null ? "" : phone.trim());
		if (StringUtils.isBlank(userName)) {
			showHint(activity.getString(R.string.error_mobile_num_format));
			return;
		}
		if (StringUtils.isBlank(password)) {
			showHint("请输入密码");
			return;
		}
		if (loginView.progress != null) {
			loginView.progress.setVisibility(View.VISIBLE);
		}
		loginView.btnLogin.setClickable(false);
		new VipLogin(application, userName, password).setCallback(new Login.Callback() {
			@Override
			public void onResult(AppStartup entity, Exception e) {
				loginView.btnLogin.setClickable(true);
				if (loginView.progress != null) {
					loginView.progress.setVisibility(View.GONE);
				}
				// Success needs no exception, a non-null entity, and both getResult() and
				// getAuth() equal to 0; the normalised phone is then saved in the user settings.
				// Otherwise the hint prefers the entity's message, then the exception's, then
				// login_fail. For example, result 1 with message text shows that text even when an
				// exception is also present.
				if (e == null && entity != null && entity.getResult() == 0 && entity.getAuth() == 0) {
					application.getUserSettings().setUserPhone(userName);
					if (loginSuccessCallback != null) {
						loginSuccessCallback.onSuccess();
					}
				} else if (entity != null && StringUtils.isNotBlank(entity.getMessage())) {
					showHint(entity.getMessage());
				} else if (e != null && StringUtils.isNotBlank(e.getMessage())) {
					showHint(e.getMessage());
				} else {
					showHint(activity.getString(R.string.login_fail));
				}
			}
		}).execute();
	}

	private void showHint(String msg) {
		if (loginView.hintMsg != null) {
			loginView.hintMsg.setText(msg);
			loginView.hintMsg.setVisibility(View.VISIBLE);
		} else {
			Notice.notice(activity, msg);
		}
	}
}
