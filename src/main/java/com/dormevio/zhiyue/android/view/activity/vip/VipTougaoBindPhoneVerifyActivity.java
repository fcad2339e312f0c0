/*
 * Runs a screen where the user types a mobile number, requests an SMS or voice verification code,
 * and submits it, then either logs in with that number or binds it to the signed-in account.
 * onCreate restores saved state and wires the text watchers and click listeners. The send click
 * goes through sendSms, which starts a per-second countdown through startCodeResendWait and
 * onEachSecond. The verify click checks the code locally or with the server, then
 * handleSmsVerifyResult picks login or bind. The callbacks share currentPhoneNum, currentSmsResult
 * and remainSeconds, and every successful path ends with finish(true), so the caller receives
 * RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.RegActionType;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Calendar;

import static com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.ERROR_CODE_OK;
import static com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN;
import static com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION;

public class VipTougaoBindPhoneVerifyActivity extends FrameActivity {

	static final String PHONE_NUM = "PHONE_NUM";

	// 保存用户上一次输入手机号和短信验证码返回结果
	static final String CURRENT_PHONE_NUM = "CURRENT_PHONE_NUM";
	/**
	 * Bundle key for the digits typed in the phone field, stored in onSaveInstanceState after
	 * revertPhoneNum and put back into the field by initBindPhone.
	 */
	static final String INPUT_PHONE_NUM = "INPUT_PHONE_NUM";

	/**
	 * Bundle key for currentSmsResult written as JSON; onCreate parses it back, and a parse
	 * failure leaves the result null.
	 */
	static final String CURRENT_SMS_RESULT = "CURRENT_SMS_RESULT";
	/**
	 * sendSms treats this result code the same as 0, so a conflicted number still starts the
	 * countdown instead of showing an error.
	 */
	static final int CODE_PHONE_CONFLICTED = 79;

	/**
	 * Request codes for child screens; onActivityResult finishes this screen with RESULT_OK when
	 * either returns RESULT_OK.
	 */
	static final int REQUEST_CODE_SNS_SET_PASSWORD = 100;
	static final int REQUEST_CODE_REGISTER = 101;

	ZhiyueApplication application;
	/**
	 * Seconds left before a new code may be requested; onEachSecond counts it down, and
	 * finishCheckCodeResendWait zeroes it so the running countdown stops at its next tick.
	 */
	int remainSeconds;
	/**
	 * Send result kept for local code checks on the verify click; it is used only when
	 * currentPhoneNum equals the typed number.
	 */
	VoSendSmsResult currentSmsResult;


	static final String SMS_SEND = "1";

	/**
	 * Number of the last successful send, compared with the typed number to decide whether
	 * currentSmsResult still applies.
	 */
	String currentPhoneNum;

	/**
	 * Phone number offered in the footer call link; when it is blank, callForVerifyCode hides the
	 * link.
	 */
	String verifyHot;
	private String voiceCode;
	/**
	 * Incremented after every finished send attempt, success or failure; from 1 upward, a further
	 * send click may show the voice-code choice dialog.
	 */
	private int verifyCodeClickCount = 0;

	// ==================
	// 启动
	// ==================
	public static void startForResult(Activity context, int requestCode) {
		// The caller gets the outcome through its own onActivityResult with the given requestCode;
		// RESULT_OK is set only on a completed login or bind.
		Intent intent = new Intent(context, VipTougaoBindPhoneVerifyActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	// ==================
	// 事件
	// ==================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that finished with RESULT_OK means the flow completed there, so this
		// screen passes RESULT_OK on to its own caller.
		if (requestCode == REQUEST_CODE_SNS_SET_PASSWORD
				&& resultCode == RESULT_OK) {
			finish(true);
		} else if (requestCode == REQUEST_CODE_REGISTER
				&& resultCode == RESULT_OK) {
			finish(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_sns_login_bind_phone_verify);
		super.initSlidingMenu();
		this.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		application = (ZhiyueApplication) getApplication();
		verifyHot = application.getVerifyHot();
		voiceCode = application.getVoiceCode();
		String phoneNum = "";
		// Restores the number of the last send, the typed digits and the cached send result; on a
		// fresh start phoneNum stays empty and initBindPhone clears the field.
		if (savedInstanceState != null) {
			currentPhoneNum = savedInstanceState.getString(CURRENT_PHONE_NUM);
			phoneNum = savedInstanceState.getString(INPUT_PHONE_NUM);
			String smsResultJson = savedInstanceState.getString(CURRENT_SMS_RESULT);
			try {
				currentSmsResult = JsonParser.getValueEx(smsResultJson, VoSendSmsResult.class);
			} catch (Exception e) {
				// ignore
			}
		}

		// A Handler created here posts to the main thread, so the soft-input call runs on the UI
		// thread 500 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewUtils.hideSoftInputMode((EditText) findViewById(R.id.phone_num_new), application, false);

			}
		}, 500);

		// formatPhoneNum changes how the field shows digits, so every read of this field goes
		// through revertPhoneNum before validation.
		ViewUtils.formatPhoneNum((EditText) findViewById(R.id.phone_num_new));
		inputChangeListen();
		showAgreement(true);

		//2.2 最下面打电话联系我们
		callForVerifyCode();

		TextView mTextViewSend = (TextView) findViewById(R.id.text_verify_send);
		TextView mTextViewUnSend = (TextView) findViewById(R.id.text_verify_unsend);
		// When voice codes are on ("1"), both send labels read as voice-code buttons, and the send
		// click opens the voice dialog instead of sending directly.
		if("1".equalsIgnoreCase(voiceCode)){
			mTextViewSend.setText(R.string.btn_send_verify_voice_code);
			mTextViewUnSend.setText(R.string.btn_send_verify_voice_code);
		}
		// Must run after the watchers are attached: its setText calls fire them, which sets the
		// initial visibility of the send layouts and of the verify button pair.
		initBindPhone(phoneNum);
	}


	/**
	 *2.2 最下面打电话联系我们
	 */
	private void callForVerifyCode(){
		TextView textCallForVerifycode=(TextView)findViewById(R.id.tv_vrpv_call_for_verifycode);
		// The link shows only when verifyHot is not blank, so the dialog and the dialed number are
		// never empty.
		if(StringUtils.isNotBlank(verifyHot)){
			SpannableStringBuilder spannableBuilder=new SpannableStringBuilder(getString(R.string.vip_registe_unreceive_verifycode));
			// Colors the characters from index 9 up to but not including 13; the string resource
			// must be at least 13 characters long, or setSpan throws.
			spannableBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_d__district)),9,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textCallForVerifycode.setText(spannableBuilder);
			textCallForVerifycode.setVisibility(View.VISIBLE);
			textCallForVerifycode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation before dialing; only the OK callback dials, and the
					// cancel callback is null.
					CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(), getString(R.string.call), verifyHot, getString(R.string.btn_ok), getString(R.string.btn_cancel), true, new CuttDialog.ConfirmCallback() {
						@Override
						public void onClick(View view) {
							ViewUtils.callTelephone(getActivity(), "tel:" + verifyHot);
						}
					}, null);
				}
			});
		}else{
			textCallForVerifycode.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURRENT_PHONE_NUM, currentPhoneNum);
		// Saves the digits rather than the formatted text, so restoring them through setText gives
		// the same input.
		outState.putString(
				INPUT_PHONE_NUM,
				ViewUtils.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new))
						.getText().toString()));

		// Nothing is saved when there is no send result, and on restore the key is then missing,
		// so currentSmsResult stays null.
		if (currentSmsResult != null) {
			try {
				String smsResultJson = JsonWriter.writeValue(currentSmsResult);
				outState.putString(CURRENT_SMS_RESULT, smsResultJson);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * 输入框监听，显示“短信验证码（已发送）”或者"短信验证码"
	 */
	private void inputChangeListen() {

		((EditText) findViewById(R.id.phone_num_new))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the rule that exactly one of btn_phone_verify and
						// btn_phone_verify_unclickable is visible: the live button appears only
						// when both the number and the code pass validation.
						if (StringUtils.isMobileNumber(ViewUtils
								.revertPhoneNum(s.toString()))) {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.VISIBLE);
							findViewById(R.id.lay_verify_unsend)
									.setVisibility(View.GONE);

							// The code may already be filled in, so a valid number alone does not
							// enable verification.
							if (!StringUtils
									.isVerifyCode(((EditText) findViewById(R.id.input_verify_code))
											.getText().toString())) {
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
							}else {
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
								findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
							}
						} else {
							findViewById(R.id.lay_verify_send).setVisibility(
									View.GONE);
							findViewById(R.id.lay_verify_unsend).setVisibility(
									View.VISIBLE);
							findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
						}
					}
				});
		//短信验证码正确之后，手机验证按钮可点击，其他任何情况手机验证按钮不可点击。输入手机号错误、验证码错误：不可点击
		((EditText) findViewById(R.id.input_verify_code))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Mirrors the phone watcher from the code side, so whichever field changes
						// last, both fields are checked together.
						if (StringUtils.isVerifyCode(s.toString())) {
							if (StringUtils.isMobileNumber(ViewUtils
									.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new))
											.getText().toString()))) {
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
								findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
							}else {
								findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
								findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
							}
						}else {
							findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
						}
					}
				});

	}

	private void showAgreement(boolean visible) {
		if (visible) {
			((TextView) findViewById(R.id.text_bind_phone_agree)).setText("验证表明您同意我们的");
			findViewById(R.id.bind_phone_agree).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							InternalBrowserFactory.start(
									getActivity(),
									getString(R.string.vip_login_protocol),
									"http://app-vendor.example/app/mp", false, false,
									null, true);

						}
					});
		} else {
			findViewById(R.id.bind_phone_agree).setVisibility(View.GONE);
		}
	}


	/**
	 * 语音验证码
	 */
	private AlertDialog dialog;
	private void voiceCode(final String voiceCode){
		// The dialog is built once and cached in the field; the confirm, negative and cancel
		// handlers clear the field, so the next call builds it again with the number typed at that
		// moment.
		if (dialog == null) {
			final String text = ViewUtils
					.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new))
							.getText().toString());

			View view = View.inflate(getActivity(), R.layout.dialog_sms_layout,
					null);
			TextView phone = (TextView) view.findViewById(R.id.tv_dsl_phone);

			// The number is read when the dialog is built, and the same value is passed to sendSms
			// on confirm, so the number shown and the number sent match.
			phone.setText(text);

			TextView desc = (TextView) view
					.findViewById(R.id.tv_dsl_phone_notice);
			desc.setText(ZhiyueApplication.getApplication().getVoiceMsg());

			dialog = new AlertDialog.Builder(getActivity())
					.setPositiveButton(
							"确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// Dismisses and clears before sending, so a send failure
									// cannot leave a stale dialog for the next click.
									VipTougaoBindPhoneVerifyActivity.this.dialog
											.dismiss();
									VipTougaoBindPhoneVerifyActivity.this.dialog = null;

									sendSms(text, voiceCode);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									VipTougaoBindPhoneVerifyActivity.this.dialog = null;
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Clears the field only if it still points to this dialog, so
									// a newer dialog in the field is left alone.
									if (VipTougaoBindPhoneVerifyActivity.this.dialog == dialog) {
										VipTougaoBindPhoneVerifyActivity.this.dialog = null;
									}
								}
							}).create();

			dialog.setView(view, 0, 0, 0, 0);

		}
		if(dialog instanceof AlertDialog )
		{
			VdsAgent.showDialog(dialog);
		}
		else
		{
			dialog.show();
		}



	}

	// ===============
	// 绑定手机流程
	// ===============
	private void initBindPhone(String phoneNum) {
		// Both buttons of the pair get the same label, so swapping their visibility does not
		// change the visible text.
		setHeaderTitle(R.string.pay_order_custormer_verify_phone);
		((Button) findViewById(R.id.btn_phone_verify))
				.setText(R.string.verify_coupon);
		((Button) findViewById(R.id.btn_phone_verify_unclickable))
				.setText(R.string.verify_coupon);
		//2.3 点击验证码按钮
		findViewById(R.id.lay_verify_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the keyboard for both fields before validating, so a format notice
						// is not covered.
						ViewUtils.hideSoftInputMode(findViewById(R.id.phone_num_new), getActivity(), true);
						ViewUtils.hideSoftInputMode(findViewById(R.id.input_verify_code), getActivity(), true);
						final String phoneNum = ViewUtils
								.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new))
										.getText().toString());
						// A malformed number is rejected before any dialog or network call and is
						// logged as a user-operation error.
						if (!StringUtils.isMobileNumber(phoneNum)) {
							notice(R.string.error_mobile_num_format);
							StatisticalUtil
									.traceActionCommit(TraceActionCommiterBuilder
											.buildRegActionStamp(
													RegActionType.GETIDENTIFY,
													"",
													ERROR_CODE_USER_OPERATION));
							return;
						}
						// Voice mode always goes through the confirmation dialog; otherwise the
						// first click sends directly and later clicks may offer voice codes.
						if ("1".equalsIgnoreCase(voiceCode)) {
							voiceCode(voiceCode);
						} else {
							// Example: after one finished send, verifyCodeClickCount is 1; if the
							// app has a non-blank voice message, the second click asks whether to
							// use a voice code instead of resending at once.
							if (verifyCodeClickCount >= 1 && !StringUtils.isBlank(application.getVoiceMsg())) {
                                //当点击验证码两次，自动弹出选择框
								if(verifyCodeClickCount>=1&&StringUtils.isNotBlank(application.getVoiceMsg())){
									// The confirm callback sends with SMS_SEND ("1") and the other
									// callback sends with "0", so both answers send a code and
									// differ only in that argument.
									CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(), "未收到验证码？是否使用免费的语音验证码？", null, "是", new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View view) {
											sendSms(phoneNum, SMS_SEND);
										}
									}, new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View view) {
											sendSms(phoneNum, "0");
										}
									});
								}
							} else {
								// Here the field voiceCode is passed through as the last argument
								// of memberSendSms.
								sendSms(phoneNum, voiceCode);
							}
						}
					}
				});

		//2.4 点击手机验证按钮
		findViewById(R.id.btn_phone_verify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String phoneNum = ViewUtils
								.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new))
										.getText().toString());

						// Same validation as the send click, logged as a CHECKIDENTIFY user error
						// so failed checks show up in statistics.
						if (!StringUtils.isMobileNumber(phoneNum)) {
							notice(R.string.error_mobile_num_format);
							StatisticalUtil
									.traceActionCommit(TraceActionCommiterBuilder
											.buildRegActionStamp(
													RegActionType.CHECKIDENTIFY,
													"0",
													ERROR_CODE_USER_OPERATION));
							return;
						}

						final String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code))
								.getText().toString();
						if (!StringUtils.isVerifyCode(verifyCode)) {
							notice(R.string.error_verify_code_format);
							StatisticalUtil
									.traceActionCommit(TraceActionCommiterBuilder
											.buildRegActionStamp(
													RegActionType.CHECKIDENTIFY,
													"0",
													ERROR_CODE_USER_OPERATION));
							return;
						}
						// A cached send result for the same number lets the code be checked on the
						// device with no server call; otherwise the code goes to memberVerify.
						if (StringUtils.equals(currentPhoneNum, phoneNum)
								&& currentSmsResult != null) {
							findViewById(R.id.btn_phone_verify).setClickable(
									false);
							// The button is made unclickable during the check, and clickable again
							// only on a mismatch, because a match leaves the screen through login
							// or bind.
							if (checkVerifyCode(verifyCode,
									currentSmsResult.getMessage(),
									currentSmsResult.getVerify())) {
								// Zeroes the countdown so its next tick hides the waiting text and
								// shows the send row again.
								finishCheckCodeResendWait();
								handleSmsVerifyResult(phoneNum, verifyCode,
										currentSmsResult.getOthUser() != null);
								StatisticalUtil
										.traceActionCommit(TraceActionCommiterBuilder
												.buildRegActionStamp(
														RegActionType.CHECKIDENTIFY,
														"0", ERROR_CODE_OK));
							} else {
								findViewById(R.id.btn_phone_verify).setClickable(
										true);
								notice(R.string.error_check_verify_code);
								StatisticalUtil
										.traceActionCommit(TraceActionCommiterBuilder
												.buildRegActionStamp(
														RegActionType.CHECKIDENTIFY,
														"0",
														ERROR_CODE_USER_OPERATION));
							}
							return;
						}

						// Server-side check of number and code; the returned othUser decides in
						// handleSmsVerifyResult whether a logged-in user switches accounts or
						// binds.
						new MemberAsyncTask(application.getZhiyueModel())
								.memberVerify(phoneNum, verifyCode,"",
										new GenericAsyncTask.Callback<MemberVerifyMeta>() {

											@Override
											public void onBegin() {
												// Swaps in the unclickable twin while the request
												// runs, blocking double submits; handle restores the
												// live button whatever the outcome.
												findViewById(R.id.btn_phone_verify).setVisibility(
														View.GONE);
												findViewById(R.id.btn_phone_verify_unclickable).setVisibility(
														View.VISIBLE);
												findViewById(R.id.header_progress).setVisibility(
														View.VISIBLE);
											}

											@Override
											public void handle(Exception e,
													MemberVerifyMeta message,
													int itemCount) {
												findViewById(R.id.btn_phone_verify).setVisibility(
														View.VISIBLE);
												findViewById(R.id.btn_phone_verify_unclickable).setVisibility(
														View.GONE);
												findViewById(R.id.header_progress).setVisibility(
														View.INVISIBLE);
												// Any exception, missing reply or non-zero code is a
												// failure; the message prefers the server text, then
												// the exception text, then a generic error string.
												if (e != null
														|| message == null
														|| message.getCode() != 0) {
													String msg;
													if (message != null
															&& StringUtils
																	.isNotBlank(message
																			.getMessage())) {
														msg = message
																.getMessage();
													} else if (e != null) {
														msg = e.getMessage();
													} else {
														msg = getString(R.string.error_unknown);
													}

													notice(msg);

												} else {
													// Stops the countdown before moving on to login or
													// bind.
													finishCheckCodeResendWait();
													handleSmsVerifyResult(
															phoneNum,
															verifyCode,
															message.getOthUser() != null);
												}
												// Logged for success and failure alike; the code
												// from the reply is recorded, or the unknown code
												// when no reply arrived.
												StatisticalUtil
														.traceActionCommit(TraceActionCommiterBuilder
																.buildRegActionStamp(
																		RegActionType.CHECKIDENTIFY,
																		"0",
																		message != null ? ""
																				+ message.getCode()
																				: ERROR_CODE_UNKNOWN));
											}
										});
					}
				});

		findViewById(R.id.lay_verify_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_conflicted).setVisibility(View.GONE);

		// 初始化来的手机号，应该是完全正确的。
		((TextView) findViewById(R.id.phone_num_new)).setText(phoneNum);
		((TextView) findViewById(R.id.input_verify_code)).setText("");
		// Zero makes startCodeResendWait show the send row and hide the wait row without starting
		// a countdown.
		startCodeResendWait(0);

	}

	private void sendSms(final String phoneNum, String voiceCode) {

		// Sends the SMS-type ordinal from getSmsType, the number, the fixed "1" and the voice
		// flag; the send row is unclickable until handle runs.
		new MemberAsyncTask(application.getZhiyueModel()).memberSendSms(
                getSmsType(), phoneNum, "1", voiceCode, new GenericAsyncTask.Callback<VoSendSmsResult>() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
						findViewById(R.id.lay_verify_send)
								.setClickable(false);
					}

					@Override
					public void handle(Exception e, VoSendSmsResult message,
							int itemCount) {
						findViewById(R.id.header_progress).setVisibility(
								View.INVISIBLE);
						findViewById(R.id.lay_verify_send).setClickable(true);
						// Counted before checking the result, so failed sends also lead to the
						// voice-code offer on the next click.
						verifyCodeClickCount++;

						// Success means result 0 or CODE_PHONE_CONFLICTED; anything else, a null
						// reply or an exception shows a notice and stops any running countdown.
						if (e != null
								|| message == null
								|| (message.getResult() != 0 && message
										.getResult() != CODE_PHONE_CONFLICTED)) {
							String msg;
							if (message != null
									&& StringUtils.isNotBlank(message
											.getMessage())) {
								msg = message.getMessage();
							} else if (e != null) {
								msg = e.getMessage();
							} else {
								msg = getString(R.string.error_unknown);
							}

							notice(msg);
							// Stops a countdown left over from an earlier send, so the user can
							// retry right away.
							finishCheckCodeResendWait();

						} else {
							((EditText) findViewById(R.id.input_verify_code))
									.requestFocus();
							ViewUtils.hideSoftInputMode(((EditText) findViewById(R.id.input_verify_code)), getActivity(), false);

							// Recorded only on success, so the verify click compares the typed
							// number against a number that really received a code.
							currentPhoneNum = phoneNum;
							long current = Calendar.getInstance()
									.getTimeInMillis();
							// Stores the number with the send time in milliseconds in
							// UserSettings.
							application.getUserSettings().setLastSms(phoneNum,
									current);
							// 60 blocks resends for about one minute: the wait text starts at 60,
							// and each one-second tick shows the current value and then decrements
							// it.
							startCodeResendWait(60);

						}
						StatisticalUtil
								.traceActionCommit(TraceActionCommiterBuilder
										.buildRegActionStamp(
												RegActionType.GETIDENTIFY,
												"",
												message != null ? ""
														+ message.getResult()
														: ERROR_CODE_UNKNOWN));

					}

				});

	}

	protected void startCodeResendWait(int interval) {
		// The field is shared with onEachSecond, so setting it here also resets any countdown
		// already running.
		remainSeconds = interval;
		// Zero or less shows the send row at once and posts no tick.
		if (remainSeconds <= 0) {
			findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_verify_wait).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lay_verify_send).setVisibility(View.GONE);

			((TextView) findViewById(R.id.text_verify_wait)).setText(String
					.format(getString(R.string.verify_code_waiting_second),
							remainSeconds));
			findViewById(R.id.lay_verify_wait).setVisibility(View.VISIBLE);
			// The first tick comes one second later and shows the same value before counting down.
			onEachSecond();
		}
	}

	public void onEachSecond() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The chain stops when the phone-verify layout is GONE, so ticks stop changing the
				// views once the layout is hidden.
				if (findViewById(R.id.lay_verify_phone).getVisibility() != View.GONE) {
					((TextView) findViewById(R.id.text_verify_wait))
							.setText(String
									.format(getString(R.string.verify_code_waiting_second),
											remainSeconds));
					// Example: starting from 60, the tick that shows 1 drops the count to 0, then
					// hides the wait row and posts no further tick; after
					// finishCheckCodeResendWait it shows 0, drops to -1 and stops.
					remainSeconds--;
					if (remainSeconds <= 0) {
						findViewById(R.id.lay_verify_wait).setVisibility(
								View.GONE);
						findViewById(R.id.lay_verify_send).setVisibility(
								View.VISIBLE);
					} else {
						onEachSecond();
					}
				}
			}
		}, 1000);
	}

	protected void finishCheckCodeResendWait() {
		// Ends the countdown at the next tick rather than at once, since the pending runnable
		// still runs one more time.
		remainSeconds = 0;
	}

	protected boolean checkVerifyCode(String verifyCode, String message,
			String verify) {
		// Local check: the MD5 of the typed code followed by the server message must equal verify,
		// ignoring case; for code "1234" and message "abc" the hash of "1234abc" is compared.
		return MD5String.getMD5(
				verifyCode + message).equalsIgnoreCase(verify);
	}

	private int getSmsType() {
		ZhiyueModel model = application.getZhiyueModel();
		// No model, no user or an anonymous user requests the LOGIN type; any signed-in user
		// requests BIND, matching the choice in handleSmsVerifyResult.
		if (model == null || model.getUser() == null
				|| model.getUser().isAnonymous()) {
			return SmsType.LOGIN.ordinal();
		} else {
			return SmsType.BIND.ordinal();
		}
	}

	private void finish(boolean changed) {
		if (changed) {
			// Without changed, the caller gets the activity's default result.
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish; the null checks cover views not found in the current layout.
		if (findViewById(R.id.phone_num_new) != null) {
			ViewUtils.hideSoftInputMode(findViewById(R.id.phone_num_new), getActivity(), true);
		}
		if (findViewById(R.id.input_verify_code) != null) {
			ViewUtils.hideSoftInputMode(findViewById(R.id.input_verify_code), getActivity(), true);
		}
	}

	private void handleLoginIn(final String phoneNum, final String verifyCode, final boolean changed) {
		// Without the application or its model there is nothing to log in with, so the method
		// returns quietly and the screen stays open.
		if (application == null || application.getZhiyueModel() == null) {
			return;
		}
		new MemberAsyncTask(application.getZhiyueModel()).memberCodeLogin(
				phoneNum, verifyCode, application.isNav(),
				application.isFixNav(),
				new GenericAsyncTask.Callback<AppStartup>() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception e, AppStartup message,
							int itemCount) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// A non-zero auth counts as failure even when result is 0; here the
						// exception text wins over the server message.
						if (e != null
								|| message == null
								|| message.getResult() != 0
								|| message != null && message.getAuth() != 0) {
							String msg = null;
							if (e != null) {
								msg = e.getMessage();
							} else if (e == null && message != null
									&& !StringUtils.isBlank(message.getMessage())) {
								msg = message.getMessage();
							} else {
								msg = "未知错误";
							}
							notice(msg);
						} else {
							UserSettings userSettings = application
									.getUserSettings();
							// Copies the VIP flag of the user the model now holds into
							// UserSettings, so both agree after login.
							if (application.getZhiyueModel().getUser().isVip()){
								userSettings.setVip(true);
							}else {
								userSettings.setVip(false);
							}
							// Flags the main menu for refresh and lets the message checker recount
							// before the screen closes.
							application.setNeedRefreshMainMenu(true);
							if (application.getNewMessageChecker() != null)
								application.getNewMessageChecker().onAppCountChange();
							if (changed){
								notice("切换到当前手机用户");
							}
							// Shows a notice when login switched to another user, then returns
							// RESULT_OK to the caller.
							finish(true);
						}

					}

				});
	}

	private void handleBindPhone(final String phoneNum, final String verifyCode) {
		// Passes only the number and the code, with the other string arguments left empty; the
		// callback has handlers for both an ActionMessage and an AppStartup reply.
		new MemberAsyncTask(application.getZhiyueModel()).memberBind(
				phoneNum, "", "", verifyCode,"", application.isNav(), application.isFixNav(),
				new MemberAsyncTask.Callback() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception e, ActionMessage message) {
						findViewById(R.id.header_progress).setVisibility(
								View.INVISIBLE);

						// Failure handling matches the other calls: server text, then exception
						// text, then a generic error; only this handler logs statistics, recorded
						// as SETPASSWD.
						if (e != null || message == null
								|| message.getCode() != 0) {
							String msg;
							if (message != null
									&& StringUtils
											.isNotBlank(message.getMessage())) {
								msg = message.getMessage();
							} else if (e != null) {
								msg = e.getMessage();
							} else {
								msg = getString(R.string.error_unknown);
							}

							notice(msg);

						} else {
							finish(true);
						}
						StatisticalUtil
								.traceActionCommit(TraceActionCommiterBuilder
										.buildRegActionStamp(
												RegActionType.SETPASSWD,
												"",
												message != null ? ""
														+ message.getCode()
														: ERROR_CODE_UNKNOWN));

					}

					// The AppStartup reply uses result instead of code, and with no server text it
					// falls back straight to the generic error without using the exception
					// message.
					@Override
					public void handle(Exception e, AppStartup message) {
						findViewById(R.id.header_progress).setVisibility(
								View.INVISIBLE);

						if (e != null || message == null
								|| message.getResult() != 0) {
							String msg;
							if (message != null
									&& StringUtils
											.isNotBlank(message.getMessage())) {
								msg = message.getMessage();
							} else {
								msg = getString(R.string.error_unknown);
							}

							notice(msg);

						} else {
							finish(true);
						}

					}
				});
	}

	private void handleUserRegiste() {
		// Starts registration with REQUEST_CODE_REGISTER, so a RESULT_OK from it finishes this
		// screen through onActivityResult.
		VipRegisterActivity.startForResult(getActivity(),
				REQUEST_CODE_REGISTER);
	}

	private void handleSmsVerifyResult(final String phoneNum,
			final String verifyCode, boolean found) {
		ZhiyueModel model = application.getZhiyueModel();
		// Anonymous or missing users always take the login path, and found is ignored for them.
		if (model == null || model.getUser() == null
				|| model.getUser().isAnonymous()) {
			// 登录
			handleLoginIn(phoneNum, verifyCode, false);
		} else {
			// found is true when the reply names another user for this number; a signed-in user
			// then switches to that user, and otherwise the number is bound to the current
			// account.
			if (found) {
				// 切换为该手机号对应的用户登录
				handleLoginIn(phoneNum, verifyCode, true);
			} else {
				// 把手机号码赋给未绑定用户
				handleBindPhone(phoneNum, verifyCode);
			}
		}
	}

}
