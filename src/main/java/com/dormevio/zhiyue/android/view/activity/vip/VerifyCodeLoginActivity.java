/*
 * Runs a phone-number login in two steps, choosing at launch between a text-message code and a
 * voice code. Callers start it with startForResult, and that type is read once in onCreate.
 * onCreate fills the inherited step tables, sets the send and verify click handlers, and opens the
 * first step. It then restores any saved state last. Two text watchers keep the send area and the
 * verify button in step with whether both the phone number and the code are valid. The step
 * overrides close the screen with RESULT_OK on skip, or when backing out of the second step.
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

public class VerifyCodeLoginActivity extends VipStepsActivity implements
		FrameActivity.FrameHeader1btn {

	/**
	 * Intent extra key for the code type; when it is absent, verifyCodeType becomes -1, which is
	 * not TYPE_VOICE_VERIFYCODE, so the text-message path is used.
	 */
	private static final String KEY_VERIFYTYPE = "verifyType";

	public static final int TYPE_MSG_VERIFYCODE = 0;

	public static final int TYPE_VOICE_VERIFYCODE = 1;

	int verifyCodeType;

	/**
	 * The caller receives RESULT_OK through onActivityResult under requestCode once the user skips
	 * or backs out of the second step.
	 */
	public static void startForResult(Activity act, int verifyCodeType,
			int requestCode) {
		Intent i = new Intent(act, VerifyCodeLoginActivity.class);
		i.putExtra(KEY_VERIFYTYPE, verifyCodeType);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Both fields are set before super.onCreate, so they already hold their values while the
		// parent's onCreate runs.
		smsType = SmsType.LOGIN.ordinal();

		verifyCodeType = getIntent().getIntExtra(KEY_VERIFYTYPE, -1);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_steps);
		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());
		contextDatas = new TreeMap<String, String>();
		verifyHot = application.getVerifyHot();

		// Index 0 of each array is the phone-and-code step and index 1 is the finish step; the two
		// arrays must stay the same length and order.
		stepViewIds = new int[2];
		stepViewIds[0] = R.id.vip_register_manager_phone_verify;
		stepViewIds[1] = R.id.vip_reset_password_manager;

		// 手机号码获取验证码
		ViewUtils.formatPhoneNum((EditText) findViewById(R.id.phone_num_new));
		// Hooks the watchers before any text is typed, so the button states follow every later
		// edit.
		step1InputChangeListen();
		stepButtonIds = new int[2];
		stepButtonIds[0] = R.id.btn_phone_verify;
		((TextView) findViewById(R.id.btn_phone_verify_unclickable)).setText(R.string.vip_verify_phone_num);
		((Button) findViewById(stepButtonIds[0]))
		.setText(R.string.vip_verify_phone_num);
		((Button) findViewById(stepButtonIds[0]))
				.setOnClickListener(verifyCodeLoginListener);
		// Only the send area's handler depends on the code type; the verify button always uses
		// verifyCodeLoginListener.
		if (verifyCodeType == TYPE_VOICE_VERIFYCODE) {
			findViewById(R.id.lay_verify_send).setOnClickListener(
					sendVoiceVerifyCodeListener);
		} else {
			findViewById(R.id.lay_verify_send).setOnClickListener(
					sendSmsListener);
		}
		stepButtonIds[1] = R.id.btn_finish;
		((Button) findViewById(stepButtonIds[1]))
				.setOnClickListener(resetPasswordListener);

		// Starts at -1 so that the goNextStep call further down opens the first step.
		currentStep = -1;
		showAgreement(false);
		callForVerifyCode();

		// headerTitleResId is kept alongside the header text, so the title follows the chosen code
		// type.
		if (verifyCodeType == TYPE_VOICE_VERIFYCODE) {
			super.initHeader1Btn(R.string.voice_verifycode_login, 0);
			headerTitleResId = R.string.voice_verifycode_login;
		} else {
			super.initHeader1Btn(R.string.msg_verifycode_login, 0);
			headerTitleResId = R.string.msg_verifycode_login;
		}

		// Must run after currentStep is set to -1; restoring saved state comes last so it can
		// override this initial step.
		goNextStep();
		setViewHideSoftInput();
		canUpLoadMessage = false;
		recoverSavedInstanceState(savedInstanceState);
	}

	/**
	 * Skipping counts as success for the caller, not as a cancel.
	 */
	@Override
	public void btnActionHeaderRight0(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void goPrevStep() {
		// Going back from the second step does not return to the phone step; it closes the screen
		// with RESULT_OK instead.
		if (currentStep == 1) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.goPrevStep();
		}
	}

	@Override
	protected void goNextStep() {
		super.goNextStep();
		// Hides the header's right button on the phone step; on any other step it is shown with a
		// fixed skip label.
		if (currentStep == 0) {
			findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_header_right_0)).setText("跳过");
		}
	}

	// 监听输入变化，当手机号码格式不对，则隐藏获取验证码的按钮
	private void step1InputChangeListen() {
		((EditText) findViewById(R.id.phone_num_new))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Both fields are checked here and again in the code watcher, so the
						// verify button and its unclickable twin stay right whichever field
						// changed last. For example, a valid phone with an empty code shows the
						// send area but keeps the unclickable button.
						if (StringUtils.isMobileNumber(ViewUtils
								.revertPhoneNum(s.toString()))) {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.VISIBLE);
							findViewById(R.id.lay_verify_unsend)
									.setVisibility(View.GONE);
							// Rechecks the code field, because a code typed before the phone
							// became valid must enable verification now.
							if (StringUtils.isVerifyCode(((EditText) findViewById(R.id.input_verify_code))
									.getText().toString())) {
								findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
							}else{
								findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
							}
						} else {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.GONE);
							findViewById(R.id.lay_verify_unsend)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.btn_phone_verify).setVisibility(
									View.GONE);
							findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
						}
					}
				});
		((EditText) findViewById(R.id.input_verify_code))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Mirrors the phone watcher: the real verify button shows only when the
						// code passes isVerifyCode and the phone passes isMobileNumber.
						if (StringUtils.isVerifyCode(s.toString())) {
							if (StringUtils
									.isMobileNumber(ViewUtils
											.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new))
													.getText().toString()))) {
								findViewById(R.id.btn_phone_verify)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
							}else{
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
