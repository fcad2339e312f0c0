/*
 * Checks a user's phone number by sending a code, then returns the number to the caller as
 * PHONE_NUM with RESULT_OK. The send button checks the number's format and blocks repeat sends
 * within about a minute, using the last-send time kept per number in user settings. It then asks
 * the server for a code, caches the reply per number, and runs a Handler countdown on the button.
 * The save button checks the typed code. It compares locally against the cached reply's hash when
 * one is present, and otherwise calls the server's member verify.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class VerifyPhoneActivity extends FrameActivityBase {

	/**
	 * Holds the latest successful send reply for each phone number. It lives only in memory and is
	 * not written in onSaveInstanceState, so after the activity is recreated, saving always takes
	 * the server-verify path.
	 */
	Map<String, VoSendSmsResult> mapPhoneVerify = new TreeMap<String, VoSendSmsResult>();

	public static final String PHONE_NUM = "PHONE_NUM";

	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, VerifyPhoneActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.verify_phone);

		initSlidingMenu(true);

		((TextView) findViewById(R.id.header_title))
				.setText(R.string.pay_order_custormer_verify_phone);

		show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void show() {

		findViewById(R.id.btn_send_verify_code).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);

						// Every early return below calls onClickEventExit, keeping it paired with
						// the onClickEventEnter above.
						final String phoneNum = ((AutoHideSoftInputEditView) findViewById(R.id.edit_phone_num))
								.getText().toString();

						if (!StringUtils.isMobileNumber(phoneNum)) {
							Notice.notice(getActivity(),
									R.string.error_mobile_num_format);
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						// Blocks a repeat send when this number got a code recently; in that case
						// checkCodeResend shows a notice and starts the countdown itself.
						if (!checkCodeResend(phoneNum)) {
							NBSEventTraceEngine.onClickEventExit();
							return;
						}

						// The button is disabled in onBegin and enabled again in handle on both
						// success and failure, so a second tap cannot start a parallel request.
						OrderAsyncTask task = new OrderAsyncTask(
								ZhiyueApplication.getApplication()
										.getZhiyueModel());
						task.smsCheck(phoneNum,
								new GenericAsyncTask.Callback<VoSendSmsResult>() {

									@Override
									public void onBegin() {
										findViewById(
												R.id.btn_send_verify_code)
												.setClickable(false);
									}

									@Override
									public void handle(Exception ex,
											VoSendSmsResult result, int what) {

										findViewById(
												R.id.btn_send_verify_code)
												.setClickable(true);
										// Success requires no exception, a non-null reply and a
										// result of 0; only then is the reply cached and the send
										// time stored for checkCodeResend.
										if (ex == null && result != null
												&& result.getResult() == 0) {
											mapPhoneVerify.put(phoneNum, result);

											long now = Calendar.getInstance()
													.getTimeInMillis();
											ZhiyueApplication
													.getApplication()
													.getUserSettings()
													.setLastSms(phoneNum,
															now);
											startCodeResendWait(60);
										} else {
											String errMsg = null;
											if (result != null
													&& StringUtils
															.isNotBlank(result
																	.getMessage())) {
												errMsg = result.getMessage();
											} else {
												errMsg = getActivity()
														.getString(
																R.string.error_unknown);
											}
											Notice.notice(getActivity(),
													errMsg);
											// Sets the remaining seconds to 0, so a countdown
											// already running stops at its next tick.
											finishCheckCodeResendWait();
										}

									}
								});
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		// Uses reflection to give the code field a custom cursor drawable through a private
		// TextView field. Any failure is swallowed and leaves the default cursor.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);

			f.set((AutoHideSoftInputEditView) findViewById(R.id.edit_verify_code_info),
					R.drawable.cursor_ico);
		} catch (Exception e) {

		}
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(final View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);

				// 是否有过短信记录
				final String phoneNum = ((AutoHideSoftInputEditView) findViewById(R.id.edit_phone_num))
						.getText().toString();

				if (!StringUtils.isMobileNumber(phoneNum)) {
					Notice.notice(getActivity(),
							R.string.error_mobile_num_format);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				final String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.edit_verify_code_info))
						.getText().toString();
				if (!StringUtils.isVerifyCode(verifyCode)) {
					Notice.notice(getActivity(),
							R.string.error_verify_code_format);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				// Chooses the check path: without a cached reply carrying both a message and a
				// verify value for this exact number, the server decides. Otherwise the code is
				// checked on the device with no request.
				VoSendSmsResult message = mapPhoneVerify.get(phoneNum);
				if (message == null || StringUtils.isBlank(message.getMessage())
						|| StringUtils.isBlank(message.getVerify())) {
					MemberAsyncTask task = new MemberAsyncTask(
							ZhiyueApplication.getApplication().getZhiyueModel());
					task.memberVerify(phoneNum, verifyCode,
							new GenericAsyncTask.Callback<MemberVerifyMeta>() {

								@Override
								public void onBegin() {
									v.setClickable(false);
								}

								@Override
								public void handle(Exception ex,
										MemberVerifyMeta message, int what) {
									// The result only succeeds on code 0, and the button is
									// enabled again only on failure, because success finishes the
									// activity.
									if (ex == null && message != null
											&& message.getCode() == 0) {
										Intent intent = new Intent();
										intent.putExtra(PHONE_NUM, phoneNum);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										String errMsg = null;
										if (message != null
												&& StringUtils
														.isNotBlank(message
																.getMessage())) {
											errMsg = message.getMessage();
										} else {
											errMsg = getString(R.string.error_unknown);
										}
										v.setClickable(true);
										Notice.notice(getActivity(), errMsg);
									}
								}
							});
				} else {
					// A wrong local code shows an error and leaves the user on the screen to try
					// again.
					if (!checkVerifyCode(verifyCode, message.getVerify())) {
						v.setClickable(true);
						Notice.notice(getActivity(),
								R.string.error_check_verify_code);
					} else {
						Intent intent = new Intent();
						intent.putExtra(PHONE_NUM, phoneNum);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Seconds left in the send-button countdown; onEachSecond reads and decrements it, and
	 * finishCheckCodeResendWait zeroes it.
	 */
	int remainSeconds;

	protected void finishCheckCodeResendWait() {

		remainSeconds = 0;
	}

	protected boolean checkCodeResend(String phoneNum) {
		long now = Calendar.getInstance().getTimeInMillis();
		long last = ZhiyueApplication.getApplication().getUserSettings()
				.getLastSms(phoneNum);
		// Sends are allowed once more than 55 seconds have passed since the last one, although the
		// countdown below counts toward 60 seconds.
		if (now - last > (55 * 1000)) {
			return true;
		}

		// Seconds left toward the 60-second mark, rounded down: after 20.5 seconds, (60000 −
		// 20500) / 1000 = 39.
		int remains = (int) ((60 * 1000L - (now - last)) / 1000);
		Notice.notice(getActivity(), R.string.pay_order_custormer_waiting_verify_code);
		startCodeResendWait(remains);
		return false;
	}

	/**
	 * Only changes the button's label and color; the button stays clickable, and a repeat tap is
	 * stopped by checkCodeResend.
	 */
	private void startCodeResendWait(int remains) {
		remainSeconds = remains;
		
		((Button) findViewById(R.id.btn_send_verify_code)).setText(String
				.format(getString(R.string.pay_registe_waitting_verify_code),
						remains));
		((Button) findViewById(R.id.btn_send_verify_code)).setBackgroundColor(Color
				.parseColor("#ffDCDCDC"));

		onEachSecond();
	}

	/**
	 * Each tick posts the next one 1000 ms later, until remainSeconds reaches 0.
	 */
	private void onEachSecond() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				((TextView) findViewById(R.id.btn_send_verify_code))
						.setText(String
								.format(getString(R.string.pay_registe_waitting_verify_code),
										remainSeconds));
				// The label shows the value before the decrement. Starting from 3, the ticks show
				// 3, 2 and 1; the third tick brings the value to 0, so the next branch restores
				// the send label.
				remainSeconds--;

				if (remainSeconds <= 0) {
					((Button) findViewById(R.id.btn_send_verify_code))
							.setBackgroundColor(Color.parseColor("#ff3da1ff"));
					((Button) findViewById(R.id.btn_send_verify_code)).setText(R.string.pay_registe_send_verify_code);
				} else {
					onEachSecond();
				}

			}
		}, 1000);
	}

	/**
	 * The local check hashes the typed code joined to itself, so "1234" becomes "12341234". The
	 * result is compared without regard to case, so hex letters may be upper or lower case.
	 */
	private boolean checkVerifyCode(String code, String verify) {
		return MD5String.getMD5(code + code).equalsIgnoreCase(verify);
	}

}
