/*
 * Runs a two-step forgot-password flow on top of VipStepsActivity: the first step verifies a phone
 * number with an SMS code and the second resets the password. onCreate fills the inherited step
 * state (the SMS labels, the member async task, the context data map, and the step view and button
 * id arrays). It wires each step's button to a listener from the base class, then calls goNextStep
 * and restores saved state. Two text watchers keep the send-code link and the verify button in
 * line with the phone and code fields.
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
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

/**
 * 忘记密码activity
 * 
 */

public class VipForgetPasswordActivity extends VipStepsActivity implements FrameActivity.FrameHeader1btn {

	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, VipForgetPasswordActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate so they already hold the forgot-password values
		// while the base activity's onCreate runs; smsType stores the RESET ordinal.
		smsProcess = "forgetpassword";
		smsStep = "start";
		smsType = SmsType.RESET.ordinal();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);

		application = (ZhiyueApplication) this.getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());
		contextDatas = new TreeMap<String, String>();
		verifyHot = application.getVerifyHot();
		// Index 0 is the phone-verification panel and index 1 the reset-password panel, and
		// stepButtonIds below uses the same indexing.
		stepViewIds = new int[2];
		stepViewIds[0] = R.id.vip_register_manager_phone_verify;
		stepViewIds[1] = R.id.vip_reset_password_manager;

		// 输入框格式化
		ViewUtils.formatPhoneNum((EditText) findViewById(R.id.phone_num_new));

		// The watchers are attached after the phone field is formatted, and they check the
		// reverted, unformatted number.
		step1InputChangeListen();

		stepButtonIds = new int[2];
		stepButtonIds[0] = R.id.btn_phone_verify;
		((TextView) findViewById(R.id.btn_phone_verify_unclickable)).setText(R.string.vip_verify_phone_num);
		((Button) findViewById(stepButtonIds[0])).setText(R.string.vip_verify_phone_num);
		((Button) findViewById(stepButtonIds[0])).setOnClickListener(checkVerifyCodeListener);
		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);

		stepButtonIds[1] = R.id.btn_finish;
		((Button) findViewById(stepButtonIds[1])).setOnClickListener(resetPasswordListener);

		// -1 sits before the first index of the step arrays, and goNextStep is called only after
		// the header and buttons are set up.
		currentStep = -1;

		// 加这一行是更隐藏协议
		showAgreement(false);
		callForVerifyCode();

		TextView uiVerifyNotice = (TextView) findViewById(R.id.vip_phone_num_notice);
		uiVerifyNotice.setVisibility(View.VISIBLE);
		uiVerifyNotice.setText(R.string.vip_phone_num_code_notice);

		super.initHeader1Btn(R.string.forget_password, 0);

		headerTitleResId = R.string.forget_password;

		setupBtnRight();

		goNextStep();

		setViewHideSoftInput();
		
		canUpLoadMessage = false;
		
		// Saved state is applied last, after every view, listener and step is set up, so the setup
		// above cannot overwrite restored values.
		recoverSavedInstanceState(savedInstanceState);
	}

	private void step1InputChangeListen() {
		((EditText) findViewById(R.id.phone_num_new)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The field holds a formatted number, so it is reverted before the mobile-number
				// check. A valid number shows the send-code link, but the verify button also needs
				// a valid code in the other field.
				if (StringUtils.isMobileNumber(ViewUtils.revertPhoneNum(s.toString()))) {

					findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_verify_unsend).setVisibility(View.GONE);

					if (StringUtils
							.isVerifyCode(((EditText) findViewById(R.id.input_verify_code)).getText().toString())) {
						findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
					} else {
						findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
					}
				} else {

					// An invalid number hides the send link and leaves the inactive verify label
					// showing, whatever the code field holds.
					findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
					findViewById(R.id.lay_verify_unsend).setVisibility(View.VISIBLE);

					findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
					findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
				}
			}
		});

		((EditText) findViewById(R.id.input_verify_code)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This mirrors the phone watcher: the real verify button shows only while this
				// code and the reverted phone number both pass, so the result does not depend on
				// which field was edited last.
				if (StringUtils.isVerifyCode(s.toString())) {

					if (StringUtils.isMobileNumber(ViewUtils.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new))
							.getText().toString()))) {
						findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
					} else {
						findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
					}

				} else {
					findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
					findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
				}
			}
		});

	}
}
