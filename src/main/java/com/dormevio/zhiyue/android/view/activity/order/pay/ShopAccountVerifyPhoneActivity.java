/*
 * Asks the server to send a verification SMS and collects the code the user types. The send button
 * is disabled while the request is pending. Submit returns the trimmed code as VERIFY_CODE with
 * RESULT_OK and closes the screen; the code isn't checked here.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * Proving the account's phone: a code is sent by SMS to the phone bound to the account, and the
 * typed code goes back to the caller as VERIFY_CODE (the caller sends it with the change it
 * guards).
 */
public class ShopAccountVerifyPhoneActivity extends ZhiyueActivity {
	public static final String VERIFY_CODE = "VERIFY_CODE";

	EditText code;
	TextView answer;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ShopAccountVerifyPhoneActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_account_verify_phone);
		((TextView) findViewById(R.id.header_title)).setText(R.string.pay_order_custormer_verify_phone);
		final Button send = (Button) findViewById(R.id.btn_account_send_code);
		code = (EditText) findViewById(R.id.edit_account_verify_code);
		answer = (TextView) findViewById(R.id.text_form_result);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).accountSms(
						new GenericAsyncTask.Callback<VoSendSmsResult>() {
							@Override
							public void onBegin() {
								// Disabled while the request runs, so repeated taps can't send
								// several SMS; handle re-enables it either way.
								send.setEnabled(false);
							}

							@Override
							public void handle(Exception e, VoSendSmsResult result, int count) {
								send.setEnabled(true);
								if (e != null || result == null) {
									answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
								} else {
									// With an answer, its message is shown whatever it says; only
									// an exception or no answer counts as failure here.
									answer.setText(result.getMessage());
								}
							}
						});
			}
		});
		findViewById(R.id.btn_form_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String typed = code.getText().toString().trim();
				// Only an empty code is refused; any other text is returned as typed.
				if (typed.length() == 0) {
					answer.setText(R.string.content_empty_error);
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra(VERIFY_CODE, typed));
				finish();
			}
		});
	}
}
