package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
		setContentView(R.layout.shop_simple_form);
		((TextView) findViewById(R.id.header_title)).setText("验证手机");
		LinearLayout fields = (LinearLayout) findViewById(R.id.lay_form_fields);
		final Button send = new Button(this);
		send.setText("获取验证码");
		fields.addView(send);
		code = new EditText(this);
		code.setHint("验证码");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		fields.addView(code);
		answer = (TextView) findViewById(R.id.text_form_result);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).accountSms(
						new GenericAsyncTask.Callback<VoSendSmsResult>() {
							@Override
							public void onBegin() {
								send.setEnabled(false);
							}

							@Override
							public void handle(Exception e, VoSendSmsResult result, int count) {
								send.setEnabled(true);
								if (e != null || result == null) {
									answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
								} else {
									answer.setText(result.getMessage());
								}
							}
						});
			}
		});
		TextView ok = (TextView) findViewById(R.id.btn_form_submit);
		ok.setText(R.string.btn_next);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String typed = code.getText().toString().trim();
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
