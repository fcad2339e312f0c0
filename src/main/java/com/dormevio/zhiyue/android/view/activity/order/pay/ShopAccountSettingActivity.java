/*
 * Manages a shop's account settings. onCreate sets the two payment switches from the CAN_PAY and
 * CAN_CASH extras and loads the balance. A user change to either switch is sent to the server at
 * once, and a refused change flips the switch back without sending again. Withdrawal opens the
 * apply screen with the loaded amount; a successful withdrawal reloads the balance. Each accepted
 * change sets RESULT_OK with the item id.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * The shop's money: the balance, whether it takes online payment and payment on delivery (each
 * switch is sent at once, and goes back when refused), and withdrawing the balance. A change is
 * passed back with RESULT_OK.
 */
public class ShopAccountSettingActivity extends ZhiyueActivity {
	static final String ITEM_ID = "ITEM_ID";
	static final String CAN_PAY = "CAN_PAY";
	static final String CAN_CASH = "CAN_CASH";
	/**
	 * Request code for the withdraw screen; only its RESULT_OK reloads the account.
	 */
	static final int REQUEST_WITHDRAW = 1;

	String itemId;
	/**
	 * Null until loadAccount succeeds; the withdraw button does nothing while it is null.
	 */
	AccountInfoMeta account;
	TextView info;
	TextView answer;

	public static void start(Activity activity, String itemId, boolean canPay, boolean canCash, int requestCode) {
		Intent intent = new Intent(activity, ShopAccountSettingActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(CAN_PAY, canPay);
		intent.putExtra(CAN_CASH, canCash);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_account_setting);
		itemId = getIntent().getStringExtra(ITEM_ID);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_account_setting);
		info = (TextView) findViewById(R.id.text_account_info);
		// The first switch uses the online API and the second the cash API, chosen by the last
		// argument.
		payment((CheckBox) findViewById(R.id.check_pay_online), getIntent().getBooleanExtra(CAN_PAY, false), true);
		payment((CheckBox) findViewById(R.id.check_pay_cash), getIntent().getBooleanExtra(CAN_CASH, false), false);
		answer = (TextView) findViewById(R.id.text_form_result);
		Button withdraw = (Button) findViewById(R.id.btn_form_submit);
		withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (account != null) {
					ShopAccountWithdrawApplyActivity.startForResult(getActivity(), itemId, account.getAmount(),
							REQUEST_WITHDRAW);
				}
			}
		});
		loadAccount();
	}

	void payment(CheckBox box, boolean on, final boolean online) {
		// The starting state is set before the listener is attached, so it doesn't trigger a
		// request.
		box.setChecked(on);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
				// A non-null tag marks a change made by the revert below. The listener clears the
				// mark and returns, so restoring the old state sends nothing.
				if (button.getTag() != null) {
					button.setTag(null);
					return;
				}
				new GenericAsyncTask<ActionMessage>() {
					@Override
					protected void query(Result result) throws Exception {
						// isChecked is the new state, sent as the wanted setting.
						if (online) {
							result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
									.getOrderDefinedListManager().orderSetOnlinePay(itemId, isChecked);
						} else {
							result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
									.getOrderDefinedListManager().orderSetCashPay(itemId, isChecked);
						}
					}
				}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result, int count) {
						// Same failure test as elsewhere: exception, no answer or nonzero code.
						// The message suffix comes from the exception, else the server.
						if (e != null || result == null || result.getCode() != 0) {
							answer.setText(getString(R.string.action_fail)
									+ (e != null ? ":" + e.getMessage() : result != null ? ":" + result.getMessage() : ""));
							// The tag must be set before setChecked, because setChecked calls this
							// listener again synchronously.
							button.setTag(Boolean.TRUE);
							button.setChecked(!isChecked);
						} else {
							answer.setText(R.string.action_success);
							// Each accepted change overwrites the same result; one success is
							// enough for the caller to reload.
							setResult(RESULT_OK, new Intent().putExtra(ITEM_ID, itemId));
						}
					}
				}).execute();
			}
		});
	}

	void loadAccount() {
		new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).getAccountInfo(itemId,
				new GenericAsyncTask.Callback<AccountInfoMeta>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, AccountInfoMeta result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// A null result leaves account unchanged. The exception message is
						// appended right after the failure text, with no separator.
						if (result == null) {
							info.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
							return;
						}
						account = result;
						// Shows the balance, then the intro on a new line when there is one.
						info.setText(getString(R.string.wallet_remaining) + " " + result.getAmount() + (result.getIntro() == null ? "" : "\n" + result.getIntro()));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed withdrawal changes the balance, so it is reloaded and reported to the
		// caller.
		if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent().putExtra(ITEM_ID, itemId));
			loadAccount();
		}
	}
}
