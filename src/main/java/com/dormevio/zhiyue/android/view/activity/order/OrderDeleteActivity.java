/*
 * Reads the six extras that start writes and fills the header and the four balance fields from
 * them. The submit button sends one removeOrderInfo request through OrderAsyncTask, with the
 * header progress shown while it runs. A failure is written into text_form_result; success returns
 * RESULT_OK to the caller that started this screen with OrderListPreviewActivity.REQUEST_UPDATE.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * Closing a shop whose account still holds paid money: shows where the balance goes (bank,
 * account, holder, amount); confirming removes the shop with the balance withdrawn there and
 * closes with RESULT_OK.
 */
public class OrderDeleteActivity extends ZhiyueActivity {
	/**
	 * Extra keys written by start and read in onCreate.
	 */
	static final String ITEM_ID = "ITEM_ID";
	static final String TITLE = "TITLE";
	static final String ACCOUNT_NO = "ACCOUNT_NO";
	static final String NAME = "NAME";
	static final String AMOUNT = "AMOUNT";
	static final String BANK_NAME = "BANK_NAME";

	public static void start(Activity activity, String itemId, String title, String accountNo, String name, String amount,
			String bankName) {
		Intent intent = new Intent(activity, OrderDeleteActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(TITLE, title);
		intent.putExtra(ACCOUNT_NO, accountNo);
		intent.putExtra(NAME, name);
		intent.putExtra(AMOUNT, amount);
		intent.putExtra(BANK_NAME, bankName);
		// Started for a result under OrderListPreviewActivity.REQUEST_UPDATE, so the caller learns
		// of the removal under that code.
		activity.startActivityForResult(intent, OrderListPreviewActivity.REQUEST_UPDATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_delete);
		final Intent intent = getIntent();
		((TextView) findViewById(R.id.header_title)).setText(intent.getStringExtra(TITLE));
		((TextView) findViewById(R.id.text_delete_amount)).setText(intent.getStringExtra(AMOUNT));
		((TextView) findViewById(R.id.text_delete_bank)).setText(intent.getStringExtra(BANK_NAME));
		((TextView) findViewById(R.id.text_delete_account)).setText(intent.getStringExtra(ACCOUNT_NO));
		((TextView) findViewById(R.id.text_delete_name)).setText(intent.getStringExtra(NAME));
		final TextView answer = (TextView) findViewById(R.id.text_form_result);
		TextView delete = (TextView) findViewById(R.id.btn_form_submit);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item id is read from the intent at click time; the second argument is the
				// fixed string "1".
				new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).removeOrderInfo(
						intent.getStringExtra(ITEM_ID), "1", new GenericAsyncTask.Callback<OrderRemoveMeta>() {
							@Override
							public void onBegin() {
								findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception e, OrderRemoveMeta result, int count) {
								findViewById(R.id.header_progress).setVisibility(View.GONE);
								// Success means no exception, a result, and a getResult of "0";
								// anything else leaves the screen open.
								if (e != null || result == null || !"0".equals(result.getResult())) {
									// The failure text is action_fail plus ":" and the exception
									// message, else the result's message, else nothing more.
									answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage()
											: result != null ? ":" + result.getMessage() : ""));
								} else {
									setResult(RESULT_OK);
									finish();
								}
							}
						});
			}
		});
	}
}
