/*
 * Phone-binding screen built on VipStepsActivity. The caller passes a process string and optional
 * hint text in the intent. onCreate wires two step views and their buttons, and text watchers keep
 * the send-code and submit controls in line with whether the phone and code fields are valid.
 * Submit first checks the phone and code with memberVerify, and only on code 0 calls memberBind
 * with the values kept in contextDatas. On success the cached user's phone is updated and the
 * number and code are returned as an OK result; on failure the button is re-enabled and an error
 * is shown.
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
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.TreeMap;

/*
 * 用于绑定手机号
 */
public class VipBindPhoneActivity extends VipStepsActivity {
	/**
	 * Intent extra keys written by both launchers and read back in onCreate.
	 */
	static final String PROCESS = "PROCESS";
	static final String DESC = "DESC";

	/**
	 * Same intent as start, but launched for a result, so the caller gets PHONE_NUM and
	 * VERIFY_CODE with RESULT_OK once binding succeeds.
	 */
	public static void startForResult(Activity context, int requestCode, String desc, String process) {
		Intent it = new Intent(context, VipBindPhoneActivity.class);
		it.putExtra(PROCESS, process);
		// A blank description is not put in the intent, so onCreate leaves the layout's hint view
		// unchanged.
		if (StringUtils.isNotBlank(desc))
			it.putExtra(DESC, desc);
		context.startActivityForResult(it, requestCode);
	}

	public static void start(Activity context, String desc, String process) {
		Intent it = new Intent(context, VipBindPhoneActivity.class);
		it.putExtra(PROCESS, process);
		if (StringUtils.isNotBlank(desc))
			it.putExtra(DESC, desc);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		smsType = 1;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);
		smsProcess = this.getIntent().getStringExtra(PROCESS);
		// smsStep starts at "start" and moves to "editdetail" only after memberVerify succeeds.
		smsStep = "start";

		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());
		// Carries VERIFY_CODE and PHONE_NUM from the verify callback into bindPhone, which reads
		// them back by these keys.
		contextDatas = new TreeMap<String, String>();
		verifyHot = application.getVerifyHot();

		// Index 0 is the phone-and-code view and index 1 the password view; stepButtonIds below
		// uses the same indexes.
		stepViewIds = new int[2];
		stepViewIds[0] = R.id.vip_register_manager_phone_verify;
		stepViewIds[1] = R.id.vip_reset_password_manager;

		// The number field is display-formatted, so every read of it goes through revertPhoneNum
		// before validation.
		ViewUtils.formatPhoneNum((EditText) findViewById(R.id.phone_num_new));

		step1InputChangeListen();

		String desc = getIntent().getStringExtra(DESC);
		if (StringUtils.isNotBlank(desc)) {
			((TextView) findViewById(stepViewIds[0]).findViewById(R.id.text_hint_register_phone)).setText(desc);
			((TextView) findViewById(stepViewIds[0]).findViewById(R.id.text_hint_register_phone))
					.setVisibility(View.VISIBLE);
		}

		stepButtonIds = new int[2];
		stepButtonIds[0] = R.id.btn_phone_verify;
		((Button) findViewById(stepButtonIds[0])).setOnClickListener(bindphoneListener);
		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
		stepButtonIds[1] = R.id.btn_finish;

		((Button) findViewById(stepButtonIds[1])).setOnClickListener(newPasswordListener);

		// Starts below zero before goNextStep; the click handlers clamp a negative currentStep to
		// 0 so the button lookup stays inside stepButtonIds.
		currentStep = -1;
		super.initHeader1Btn(R.string.vip_bind_phone_num, 0);
		headerTitleResId = R.string.vip_bind_phone_num;
		super.initSlidingMenu();
		setupBtnRight();
		callForVerifyCode();
		showAgreement(true);
		goNextStep();
		setViewHideSoftInput();
		// Runs after all setup so any saved state replaces the defaults set above.
		recoverSavedInstanceState(savedInstanceState);
		voiceCode = ZhiyueApplication.getApplication().getVoiceCode();
		TextView mTextViewSend = (TextView) findViewById(R.id.text_verify_send);
		TextView mTextViewUnSend = (TextView) findViewById(R.id.text_verify_unsend);
		// Only the value "1" switches both send labels to the voice-code text; equalsIgnoreCase on
		// the literal also copes with a null voiceCode.
		if ("1".equalsIgnoreCase(voiceCode)) {
			mTextViewSend.setText(R.string.btn_send_verify_voice_code);
			mTextViewUnSend.setText(R.string.btn_send_verify_voice_code);

		}
	}

	/**
	 * Each watcher re-checks both fields, so the submit button appears only when the number and
	 * the code are both valid, whichever field was edited last.
	 */
	private void step1InputChangeListen() {
		((EditText) findViewById(R.id.phone_num_new)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, a formatted number is stripped back to plain digits by
				// revertPhoneNum before isMobileNumber judges it.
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
					// An invalid number hides the send control and the submit button whatever the
					// code field holds.
					findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
					findViewById(R.id.lay_verify_unsend).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
					findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
				}
			}
		});
		((EditText) findViewById(R.id.input_verify_code)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the number watcher, keyed on the code field instead.
				if (StringUtils.isVerifyCode(s.toString())) {
					if (StringUtils.isMobileNumber(ViewUtils
							.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new)).getText().toString()))) {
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

	View.OnClickListener bindphoneListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			String phone_num = ViewUtils
					.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString());
			if (!StringUtils.isMobileNumber(phone_num)) {
				notice(R.string.error_mobile_num_format);
				// Each early return calls onClickEventExit first so every onClickEventEnter stays
				// paired.
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			String verify_code = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code)).getText().toString();
			if (!StringUtils.isVerifyCode(verify_code)) {
				notice(R.string.error_verify_code_format);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			((Button) findViewById(stepButtonIds[currentStep < 0 ? 0 : currentStep])).setClickable(false);

			// Stored before the request so bindPhone can reuse the same code after verification.
			contextDatas.put("VERIFY_CODE", verify_code);
			task.memberVerify(phone_num, verify_code, new GenericAsyncTask.Callback<MemberVerifyMeta>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception e, MemberVerifyMeta result, int originalStatusCode) {
					// Success needs no exception, a non-null result and code 0; anything else
					// falls to the error branch.
					if (e == null && result != null && result.getCode() == 0) {
						contextDatas.put("PHONE_NUM", phone_num);
						smsStep = "editdetail";
						bindPhone();
					} else {
						String err;
						// Prefers the server's message and falls back to error_unknown when the
						// result is null or its message blank.
						if (result != null && StringUtils.isNotBlank(result.getMessage()))
							err = result.getMessage();
						else
							err = getString(R.string.error_unknown);

						((Button) findViewById(stepButtonIds[currentStep < 0 ? 0 : currentStep])).setClickable(true);
						notice(err);
					}
				}
			});
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Second request in the chain, called only from a successful verify; it reads the number and
	 * code back from contextDatas.
	 */
	private void bindPhone() {
		task.memberBind(contextDatas.get("PHONE_NUM"), "", null, contextDatas.get("VERIFY_CODE"), "",
				application.isNav(), application.isFixNav(), new MemberAsyncTask.Callback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						if (e == null && result != null && result.getCode() == 0) {
							// The application is notified before the cached user's phone is set; a
							// null user just skips that update.
							application.onUserChanged();
							User u = application.getZhiyueModel().getUser();
							if (u != null)
								u.setPhone(contextDatas.get("PHONE_NUM"));

							Intent it = new Intent();
							it.putExtra("PHONE_NUM", contextDatas.get("PHONE_NUM"));
							// The returned code comes from upLoadMessageCode, not the VERIFY_CODE
							// entry in contextDatas.
							it.putExtra("VERIFY_CODE", upLoadMessageCode);
							getActivity().setResult(Activity.RESULT_OK, it);
							// The resend wait is stopped and the result set before
							// tryDialogAndFinish closes the screen.
							finishCheckCodeResendWait();
							traceSMS(true);
							tryDialogAndFinish();
						} else {
							String err;
							if (result != null && StringUtils.isNotBlank(result.getMessage()))
								err = result.getMessage();
							else
								err = getString(R.string.error_unknown);

							((Button) findViewById(stepButtonIds[currentStep < 0 ? 0 : currentStep])).setClickable(true);
							notice(err);
						}
					}

					@Override
					public void handle(Exception e, AppStartup result) {
					}
				});
	}
}
