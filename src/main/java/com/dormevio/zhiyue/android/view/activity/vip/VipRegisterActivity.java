/*
 * Two-step phone registration built on VipStepsActivity. The first step verifies a phone number
 * and SMS code with memberVerify, and the second takes a nickname and password and calls
 * memberCreate. The verified phone and code are kept in contextDatas between the steps. Step views
 * and buttons are looked up by index in stepViewIds and stepButtonIds. A text watcher shows the
 * send-code and verify controls only while the inputs pass their checks. A successful registration
 * stores the phone, marks the main menu for refresh and finishes with RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

/**
 * 手机号注册：第一步验证手机，第二步填写昵称和密码后创建账号。
 */
public class VipRegisterActivity extends VipStepsActivity {

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipRegisterActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SMS process, step and type for the base class are set before super.onCreate; smsStep
		// changes to userinfo only after verification succeeds.
		smsProcess = "register";
		smsStep = "start";
		smsType = SmsType.REGISTE.ordinal();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);

		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());
		contextDatas = new TreeMap<String, String>();
		verifyHot = application.getVerifyHot();
		voiceCode = application.getVoiceCode();

		// Index 0 is the phone-verify step and index 1 the user-info step, and the button ids
		// follow the same order.
		stepViewIds = new int[] { R.id.vip_register_manager_phone_verify, R.id.vip_register_manager_userinfo };
		stepButtonIds = new int[] { R.id.btn_phone_verify, R.id.btn_register };

		ViewUtils.formatPhoneNum((EditText) findViewById(R.id.phone_num_new));
		inputChangeListen();
		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
		((Button) findViewById(stepButtonIds[0])).setOnClickListener(verifyListener);
		((Button) findViewById(stepButtonIds[1])).setOnClickListener(registerListener);

		// currentStep is set to -1 and goNextStep is called only after every listener is attached.
		currentStep = -1;
		setHeaderTitle("注册");
		setupBtnRight();
		showAgreement(true);
		callForVerifyCode();
		goNextStep();
		setViewHideSoftInput();
		recoverSavedInstanceState(savedInstanceState);
	}

	private void inputChangeListen() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean phoneOk = StringUtils.isMobileNumber(inputPhone());
				// While remainSeconds is above zero, the send and unsend layouts are left as they
				// are. Otherwise exactly one of them shows, depending on whether the phone passes
				// isMobileNumber.
				if (remainSeconds <= 0) {
					findViewById(R.id.lay_verify_send).setVisibility(phoneOk ? View.VISIBLE : View.GONE);
					findViewById(R.id.lay_verify_unsend).setVisibility(phoneOk ? View.GONE : View.VISIBLE);
				}
				// The verify button replaces its unclickable twin only when the phone passes
				// isMobileNumber and the code passes isVerifyCode.
				boolean ready = phoneOk && StringUtils.isVerifyCode(inputCode());
				findViewById(R.id.btn_phone_verify).setVisibility(ready ? View.VISIBLE : View.GONE);
				findViewById(R.id.btn_phone_verify_unclickable).setVisibility(ready ? View.GONE : View.VISIBLE);
			}
		};
		((EditText) findViewById(R.id.phone_num_new)).addTextChangedListener(watcher);
		((EditText) findViewById(R.id.input_verify_code)).addTextChangedListener(watcher);
	}

	private final View.OnClickListener verifyListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final String phone = inputPhone();
			final String code = inputCode();
			if (!checkPhoneAndCode(phone, code)) {
				return;
			}
			// The tapped button stays unclickable until memberVerify's callback runs, which blocks
			// repeat taps while the request is pending.
			v.setClickable(false);
			task.memberVerify(phone, code, new GenericAsyncTask.Callback<MemberVerifyMeta>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception e, MemberVerifyMeta result, int count) {
					v.setClickable(true);
					if (e == null && result != null && result.getCode() == 0) {
						// Phone and code are saved for memberCreate in the next step; then the
						// resend wait is ended and the form moves on.
						contextDatas.put(KEY_CONTEXT_PHONE, phone);
						contextDatas.put(KEY_CONTEXT_CODE, code);
						smsStep = "userinfo";
						finishCheckCodeResendWait();
						goNextStep();
					} else {
						// Shows the server's message when it has one, otherwise error_unknown; an
						// exception with no result also gets error_unknown.
						notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
								: getString(R.string.error_unknown));
					}
				}
			});
		}
	};

	private final View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The nickname is trimmed, but the password is used exactly as typed.
			String nick = ((EditText) findViewById(R.id.edit_register_nick)).getText().toString().trim();
			String pwd = ((EditText) findViewById(R.id.edit_register_password)).getText().toString();
			if (StringUtils.isBlank(nick)) {
				notice("请输入昵称");
				return;
			}
			if (!checkNewPassword(pwd, pwd)) {
				return;
			}
			v.setClickable(false);
			task.memberCreate(contextDatas.get(KEY_CONTEXT_PHONE), nick, pwd, contextDatas.get(KEY_CONTEXT_CODE), "",
					application.isNav(), application.isFixNav(), new MemberAsyncTask.Callback() {
						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(Exception e, ActionMessage result) {
						}

						@Override
						public void handle(Exception e, AppStartup result) {
							findViewById(R.id.header_progress).setVisibility(View.GONE);
							v.setClickable(true);
							if (e == null && result != null && result.getResult() == 0) {
								// Success needs no exception, a non-null result and getResult() ==
								// 0. The phone saved at verification then becomes the stored user
								// phone before the user-changed hook and RESULT_OK.
								application.getUserSettings().setUserPhone(contextDatas.get(KEY_CONTEXT_PHONE));
								application.setNeedRefreshMainMenu(true);
								application.onUserChanged();
								notice("注册成功");
								setResult(RESULT_OK);
								tryDialogAndFinish();
							} else {
								notice(result != null && StringUtils.isNotBlank(result.getMessage())
										? result.getMessage() : getString(R.string.error_unknown));
							}
						}
					});
		}
	};
}
