/*
 * Shows a full-screen dialog where the user enters a mobile number, asks the server to text a code
 * to it, and then submits the number and code for verification; on success it reports the number
 * to the PhoneVerifiedCallback and closes. Sending first checks the number's format and refuses if
 * a code went to that number recently. On server success it records the send time in user settings
 * and starts a countdown that keeps the send button disabled. The countdown lives in remainSeconds
 * and a chain of delayed Handler posts. Every timer and request callback reaches the views through
 * the root field, so they act on the views of the latest createDialog call.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class CuttVerifyPhoneDialog {

	Activity activity;

	LayoutInflater inflater;

	ZhiyueApplication application;

	/**
	 * Latest successful send result per phone number, ordered by number; a second successful send
	 * to the same number replaces the entry.
	 */
	Map<String, VoSendSmsResult> mapPhoneVerify = new TreeMap<>();

	PhoneVerifiedCallback callback;

	View root;

	public CuttVerifyPhoneDialog(Activity activity, LayoutInflater inflater,
			PhoneVerifiedCallback callback) {
		super();
		this.activity = activity;
		this.inflater = inflater;
		// The cast requires the host activity's Application to be a ZhiyueApplication; any other
		// type throws ClassCastException here.
		this.application = (ZhiyueApplication) activity.getApplication();
		this.callback = callback;
	}

	/**
	 * When doVerify is true, the send button is clicked from code right after the dialog is shown,
	 * so a code is requested for phoneNum without a tap, still subject to the format and resend
	 * checks.
	 */
	public void createDialog(String phoneNum, boolean doVerify) {
		final Dialog dialog = new Dialog(activity, R.style.common_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		root = inflater.inflate(R.layout.dialog_verify_phone, null);
		((EditText) root.findViewById(R.id.edit_phone_num)).setText(phoneNum);

		root.findViewById(R.id.btn_send_code).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						final String phoneNum = ((AutoHideSoftInputEditView) root
								.findViewById(R.id.edit_phone_num)).getText()
								.toString();
						// Each early return calls onClickEventExit first, so every
						// onClickEventEnter stays paired with an exit.
						if (!StringUtils.isMobileNumber(phoneNum)) {
							Notice.notice(activity,
									R.string.error_mobile_num_format);
							NBSEventTraceEngine.onClickEventExit();
							return;
						}
						// When checkCodeResend refuses, it has already shown its own notice and
						// countdown, so nothing more is done here.
						if (!checkCodeResend(phoneNum)) {
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						OrderAsyncTask task = new OrderAsyncTask(
								application.getZhiyueModel());
						task.smsCheck(phoneNum,
								new GenericAsyncTask.Callback<VoSendSmsResult>() {

									@Override
									public void onBegin() {
										// setClickable blocks double taps while the request runs,
										// while setEnabled is left to the countdown, so the two
										// flags are controlled separately.
										root.findViewById(R.id.btn_send_code)
												.setClickable(false);
									}

									public void handle(Exception ex,
											VoSendSmsResult result, int newCount) {
										root.findViewById(R.id.btn_send_code)
												.setClickable(true);
										// A server result of 0 means the code was sent; an
										// exception, a null result or any other value takes the
										// failure branch.
										if (ex == null && result != null
												&& result.getResult() == 0) {
											mapPhoneVerify.put(phoneNum, result);
											long millis = Calendar.getInstance()
													.getTimeInMillis();
											application
													.getUserSettings()
													.setLastSms(phoneNum, millis);
											// Starts the 60-second lockout; the time recorded just
											// above lets checkCodeResend enforce the same wait on
											// later taps, even from a dialog built by a later
											// createDialog call.
											startCodeResendWait(60);
											return;
										} else {
											String title = null;
											if (result != null
													&& StringUtils
															.isNotBlank(result
																	.getMessage())) {
												title = result.getMessage();
											} else {
												title = activity
														.getString(R.string.error_unknown);
											}
											Notice.notice(activity, title);
											// Zeroing the counter makes a running countdown end on
											// its next tick.
											finishCheckCodeResendWait();
										}
									}
								});
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		root.findViewById(R.id.btn_verify).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(final View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						final String phoneNum = ((AutoHideSoftInputEditView) root
								.findViewById(R.id.edit_phone_num)).getText()
								.toString();
						if (!StringUtils.isMobileNumber(phoneNum)) {
							Notice.notice(activity,
									R.string.error_mobile_num_format);
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						final String verifyCode = ((AutoHideSoftInputEditView) root
								.findViewById(R.id.edit_verify_code)).getText()
								.toString();
						if (!StringUtils.isVerifyCode(verifyCode)) {
							Notice.notice(activity,
									R.string.error_verify_code_format);
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						{// 调 members verify 接口验证
							MemberAsyncTask task = new MemberAsyncTask(
									application.getZhiyueModel());
							task.memberVerify(
									phoneNum,
									verifyCode,
									new GenericAsyncTask.Callback<MemberVerifyMeta>() {

										@Override
										public void onBegin() {
											v.setClickable(false);
										}

										public void handle(Exception ex,
												MemberVerifyMeta result,
												int newCount) {
											if (ex == null && result != null
													&& result.getCode() == 0) {
												// The callback runs before dismiss, so the listener
												// is called while the dialog is still showing.
												doPhoneVerified(phoneNum);
												dialog.dismiss();
											} else {
												String msg = null;
												if (result != null
														&& StringUtils
																.isNotBlank(result
																		.getMessage())) {
													msg = result.getMessage();
												} else {
													msg = activity
															.getString(R.string.error_unknown);
												}
												// Only the failure path makes the button clickable
												// again; on success the dialog is dismissed instead.
												v.setClickable(true);
												Notice.notice(activity, msg);
												return;
											}
										}
									});
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		root.findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		// 获取Android屏幕宽度和高度
		WindowManager manager = activity.getWindowManager();
		// The display size becomes the layout's minimum width and height below, so the content
		// covers the whole screen.
		Display display = manager.getDefaultDisplay();
		// 设置控件宽度和高度
		((LinearLayout) root.findViewById(R.id.lay_verify_phone))
				.setMinimumHeight(display.getHeight());
		((LinearLayout) root.findViewById(R.id.lay_verify_phone))
				.setMinimumWidth(display.getWidth());

		dialog.setContentView(root);
		// Touches outside do not close it; in this code it closes through the close button or a
		// successful verify.
		dialog.setCanceledOnTouchOutside(false);
		// dialog is a non-null Dialog, so the VdsAgent.showDialog branch is the one that runs.
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}

		if (doVerify)
			((Button) root.findViewById(R.id.btn_send_code)).performClick();
	}

	private void doPhoneVerified(String phoneNum) {
		if (callback != null)
			callback.onPhoneVerified(phoneNum);
	}

	public static interface PhoneVerifiedCallback {

		void onPhoneVerified(String phoneNum);
	}

	/**
	 * Hashes the code joined to itself (code 1234 hashes the string 12341234) and compares the
	 * result with verify, ignoring letter case.
	 */
	protected boolean checkVerifyCode(String verifyCode, String verify) {
		return MD5String.getMD5(verifyCode + verifyCode).equalsIgnoreCase(
				verify);
	}

	/**
	 * Seconds left before send is enabled again; shared by startCodeResendWait, onEachSecond and
	 * finishCheckCodeResendWait.
	 */
	int remainSeconds;

	/**
	 * Each tick, one second after the previous, shows the current value, then decrements it and
	 * either schedules the next tick or, at zero or below, hides the text and enables send.
	 * Starting at 60: tick 1 shows 60 and leaves 59, and tick 60 shows 1 and leaves 0, so send
	 * returns 60 seconds after the start. new Handler() binds to the calling thread's Looper.
	 */
	private void onEachSecond() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				((TextView) root.findViewById(R.id.text_verify_wait))
						.setText(String
								.format(activity
										.getString(R.string.verify_code_waiting_second),
										remainSeconds));
				remainSeconds--;
				if (remainSeconds <= 0) {
					root.findViewById(R.id.text_verify_wait).setVisibility(
							View.INVISIBLE);
					root.findViewById(R.id.btn_send_code).setEnabled(true);
				} else {
					onEachSecond();
				}
			}
		}, 1000);
	}

	protected boolean checkCodeResend(String phoneNum) {
		boolean doSend = false;
		long now = Calendar.getInstance().getTimeInMillis();
		long last = application.getUserSettings().getLastSms(phoneNum);
		// More than 55 seconds since the last recorded send allows a new one. Otherwise the wait
		// is what remains of 60 seconds: 20000 ms elapsed gives (60000 - 20000) / 1000 = 40
		// seconds.
		if (now - last > 55000) {
			doSend = true;
		} else {
			int remainSeconds = (int) ((60000 - (now - last)) / 1000);
			Notice.notice(activity,
					R.string.pay_order_custormer_waiting_verify_code);
			startCodeResendWait(remainSeconds);
		}
		return doSend;
	}

	/**
	 * Disables send, shows the starting count, and begins the one-second ticks.
	 */
	protected void startCodeResendWait(int remainSeconds) {
		this.remainSeconds = remainSeconds;
		root.findViewById(R.id.btn_send_code).setEnabled(false);
		((TextView) root.findViewById(R.id.text_verify_wait)).setText(String
				.format(activity
						.getString(R.string.verify_code_waiting_second),
						Integer.toString(this.remainSeconds)));
		root.findViewById(R.id.text_verify_wait).setVisibility(View.VISIBLE);
		onEachSecond();
	}

	protected void finishCheckCodeResendWait() {
		this.remainSeconds = 0;
	}
}
