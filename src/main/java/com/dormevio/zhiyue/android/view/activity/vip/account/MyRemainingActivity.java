/*
 * Shows the user's account balance and runs the withdrawal flow. create loads the account info in
 * the background, and initByMeta fills in the balance and help text, enabling the withdraw button
 * only when the balance reaches the minimum. A withdraw click runs goToApplyWithdraw, which picks
 * one of three paths: binding a phone, verifying a phone, or opening the withdraw form. Each
 * launched screen reports back through onActivityResult, keyed by four request codes, which either
 * chains the next screen or refreshes accountInfoMeta. The header opens the balance history list
 * or closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountBankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountVerifyPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MyRemainingActivity extends FrameActivity implements View.OnClickListener {
	/**
	 * The request codes run 1 to 4 in sequence; onActivityResult tells returning screens apart
	 * only by these values, so they must stay distinct.
	 */
	private final int REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW = 1;
	private final int REQUEST_VERIFY_PHONE = REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW + 1;
	private final int REQUEST_CODE_WITHDRAW = REQUEST_VERIFY_PHONE + 1;
	private final int REQUEST_CODE_BIND_CAR_FOR_WITHDRAW = REQUEST_CODE_WITHDRAW + 1;
	/**
	 * Set by initByMeta and read by goToApplyWithdraw and the card-bind result branch; it stays
	 * null until the first successful load.
	 */
	private AccountInfoMeta accountInfoMeta;

	private TextView mTextViewAccount;
	private TextView mTextWithdrawApply;
	private TextView mTextAmountHelp;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MyRemainingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity_myremaining);
		initHeader();
		create();
	}

	private void create() {

		mTextViewAccount = (TextView) findViewById(R.id.tv_vam_account);
		mTextWithdrawApply = (TextView) findViewById(R.id.tv_vam_withdraw_deposit);
		mTextAmountHelp = (TextView) findViewById(R.id.tv_amount_help);
		// The account info request and the later card-bind screen are both passed the string "0".
		new OrderAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel())
				.getAccountInfo(String.valueOf(0), new GenericAsyncTask.Callback<AccountInfoMeta>() {

					@Override
					public void onBegin() {
						longNotice(R.string.loading);
					}

					@Override
					public void handle(Exception ex, AccountInfoMeta result, int totalSize) {
						// A load succeeds only with no exception, a non-null result and code "0";
						// otherwise the failure text is joined with the exception message and the
						// server message when each exists.
						if (ex != null || result == null || !StringUtils.equals(result.getCode(), "0")) {
							longNotice(getString(R.string.load_data_failed) + (ex != null ? ex.getMessage() : "")
									+ (result != null ? result.getMessage() : ""));
						} else {
							initByMeta(result);
						}
					}
				});
	}

	private void initByMeta(AccountInfoMeta result) {
		this.accountInfoMeta = result;
		float amount = result.getAmount();

		// 余额 元
		mTextViewAccount.setText("￥" + StringUtils.formatPrice(amount));
		mTextAmountHelp.setText(result.getIntro());
		// Withdrawal stays disabled for a zero or negative balance or one below the minimum:
		// amount 5 with minAmount 10 disables it, while 12 enables it.
		if (amount <= 0 || amount < result.getMinAmount()) {
			mTextWithdrawApply.setEnabled(false);
		} else {
			// A new listener replaces the old one each time the info is refreshed.
			mTextWithdrawApply.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					goToApplyWithdraw();
					StatisticalUtil.traceOpL2(StatisticalUtil.TraceOpL2Group.GRAB, StatisticalUtil.TraceOpL2GroupFunc.WITHDRAW);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			mTextWithdrawApply.setEnabled(true);
		}
	}

	private void initHeader() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);

		TextView titleRight = (TextView) findViewById(R.id.header_right);
		titleRight.setOnClickListener(this);

		((TextView) findViewById(R.id.header_title)).setText(R.string.vip_my_remaining);
		titleRight.setText(R.string.btn_coupon_dialog_text);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The right header item opens the balance history list, and the left button closes this
		// screen.
		if (v.getId() == R.id.header_right) {
			Intent intent = new Intent(MyRemainingActivity.this, RemainingListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_header_left) {
			finish();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void goToApplyWithdraw() {

		if (((ZhiyueApplication) getApplicationContext()).getZhiyueModel().isUserAnonymous()) {
			finish();
		}
		User user = ((ZhiyueApplication) getApplicationContext()).getZhiyueModel().getUser();
		// Branch order: with no phone, binding starts under code 1; with a phone but no account,
		// verification starts under code 2; status 1 only shows an in-progress notice; otherwise
		// the form opens under code 3 with the bank details, and nothing happens when the bank is
		// null.
		if (StringUtils.isNotBlank(user.getPhone())) {
			if (StringUtils.isBlank(accountInfoMeta.getAccount())) {
				ShopAccountVerifyPhoneActivity.startForResult(getActivity(), REQUEST_VERIFY_PHONE);
			} else {
				if (accountInfoMeta.getStatus() == 1) {
					notice(R.string.account_withdrawing);
				} else {
					AccountBankInfoMeta bankInfoMeta = accountInfoMeta.getBank();
					if (bankInfoMeta != null) {
						VipAccountWithdrawApplyActivity.startForResult(getActivity(), accountInfoMeta.getAmount(),
								bankInfoMeta.getId(), bankInfoMeta.getName(), bankInfoMeta.getIcon(),
								accountInfoMeta.getAccount(), accountInfoMeta.getAccountType(),
								REQUEST_CODE_WITHDRAW);
					}
				}
			}
		} else {
			VipBindPhoneActivity.startForResult(getActivity(), REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW,
					getString(R.string.account_bind_phone), "bind");
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Phone binding and phone verification both pass the returned VERIFY_CODE to the card-bind
		// screen under code 4.
		if (requestCode == REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW && resultCode == RESULT_OK) {
			String verifyCode = data.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(), String.valueOf(0), verifyCode,
					REQUEST_CODE_BIND_CAR_FOR_WITHDRAW);
		} else if (requestCode == REQUEST_VERIFY_PHONE && resultCode == RESULT_OK) {

			String verifyCode = data.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(), String.valueOf(0), verifyCode,
					REQUEST_CODE_BIND_CAR_FOR_WITHDRAW);
		} else if (requestCode == REQUEST_CODE_BIND_CAR_FOR_WITHDRAW
				&& (resultCode == RESULT_OK || resultCode == 100 || resultCode == 101)) {
			// 刷新
			String strAccountInfo = data.getStringExtra("");
			// After card binding, results OK, 100 and 101 all refresh the screen. A non-blank
			// returned JSON string replaces accountInfoMeta, and a parse failure is swallowed, so
			// the previous info is shown again.
			if (StringUtils.isNotBlank(strAccountInfo)) {
				try {
					accountInfoMeta = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), strAccountInfo,
							AccountInfoMeta.class);
				} catch (Exception ignore) {
				}
			}
			initByMeta(accountInfoMeta);
			// Result 100 goes straight on to the withdraw flow using the refreshed info.
			if (resultCode == 100) {
				goToApplyWithdraw();
			}
		} else if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == RESULT_OK) {
			// After a successful withdrawal, the account info is fetched again from the server
			// through create.
			create();
		} else if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == 100) {
			// When the withdraw form returns 100, the user is sent to phone verification, which
			// rejoins card binding through the code 2 branch.
			ShopAccountVerifyPhoneActivity.startForResult(getActivity(), REQUEST_VERIFY_PHONE);
		}

	}
}
