/*
 * Runs a payment for an order as a child screen and reports back through setResult. It reads the
 * order id and type from the launch extras and hands them to the base with null pay info, so the
 * info is loaded remotely. The callback string from the controller is returned under the WEBCB
 * extra.
 */
package com.dormevio.zhiyue.android.view.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class WebPayActivity extends PayFrameActivity {

	private static final String ORDER_ID = "orderId";
	private static final String TYPE = "TYPE";
	String orderId;
	String type;

	public static void startForResult(Activity starter, String orderId, String type, int requestCode) {
		Intent intent = new Intent(starter, WebPayActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra(TYPE, type);
		starter.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_activity_pattern);
		initSlidingMenu(false);

		orderId = getIntent().getStringExtra(ORDER_ID);
		type = getIntent().getStringExtra(TYPE);

		initHeader();

		// Runs after setContentView, since the base looks up its views during init.
		init(orderId, type, null);

	}

	public static final String WEBCB = "WEBCB";

	private void initHeader() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.payment_type);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void payedFailed(String errMsg, String webCb) {
		notice(errMsg);
		Intent data = new Intent();
		data.putExtra(WEBCB, webCb);
		setResult(RESULT_CANCELED, data);
	}

	@Override
	protected void payedSuccess(String webCb) {
		Intent data = new Intent();
		data.putExtra(WEBCB, webCb);
		setResult(RESULT_OK, data);
		finish();
	}
}
