/*
 * Lets a signed-in user confirm a withdrawal with their password, then sends the request and
 * reports the outcome back to the screen that opened it. A caller uses startForResult to pass an
 * item id and an amount as intent extras. onCreate sets the layout and calls show. show reads the
 * extras and wires the check button to OrderAsyncTask.withdrawApply, whose callback sorts the
 * response by code. The withdrawApplied flag links that callback to finish(), which sets RESULT_OK
 * only after a successful application.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ShopAccountWithdrawApplyActivity extends FrameActivityBase {

	/**
	 * ITEM_ID and AMOUNT are the extra keys shared by startForResult and show; a response code
	 * equal to WRONG_PASSWORD shows the inline error view instead of a notice.
	 */
	static final String ITEM_ID = "ITEM_ID", AMOUNT = "AMOUNT", ACCOUNT_INFO = "ACCOUNT_INFO", WRONG_PASSWORD = "5";

	String itemId;
	float amount;

	/**
	 * Becomes true only on a response with code "0"; finish() reads it to decide whether to set a
	 * result.
	 */
	boolean withdrawApplied = false;

	public static void startForResult(Activity activity, String itemId, float amount, int requestCode) {
		Intent intent = new Intent(activity, ShopAccountWithdrawApplyActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(AMOUNT, amount);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_account_check_password);
		((TextView) findViewById(R.id.header_title)).setText(R.string.pay_withdraw_apply_title);

		this.initSlidingMenu(true);

		show();
	}

	private void show() {

		itemId = getIntent().getStringExtra(ITEM_ID);
		// Defaults to 0 when the extra is missing, so such a launch would submit an amount of 0.
		amount = getIntent().getFloatExtra(AMOUNT, 0);

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		User user = app.getZhiyueModel().getUser();
		// A null or anonymous user gets no click handler, and the screen closes straight away.
		if (user != null && !user.isAnonymous()) {

			// 用户名
			AutoHideSoftInputEditView usernameView = (AutoHideSoftInputEditView) findViewById(R.id.username);
			usernameView.setText(StringUtils.getCoveredPhoneNum(user.getPhone()));

			// 提交, 验证
			findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String password = ((AutoHideSoftInputEditView) findViewById(R.id.password)).getText().toString();
					if (StringUtils.isBlank(password)) {
						notice(R.string.pay_need_password);
					} else {

						// The stale error is hidden and the button disabled so a second tap cannot
						// send a second request; the callback's handle re-enables it.
						findViewById(R.id.error_msg).setVisibility(View.INVISIBLE);
						findViewById(R.id.btn_check).setEnabled(false);

						ZhiyueApplication app = (ZhiyueApplication) getApplication();
						new OrderAsyncTask(app.getZhiyueModel()).withdrawApply(itemId, amount, password,
								new GenericAsyncTask.Callback<AccountInfoMeta>() {

									@Override
									public void onBegin() {
										findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
									}

									@Override
									public void handle(Exception ex, AccountInfoMeta model, int requestId) {
										// handle runs on every outcome, so the progress view and
										// the button are reset before the branches below.
										findViewById(R.id.header_progress).setVisibility(View.GONE);
										findViewById(R.id.btn_check).setEnabled(true);

										if (ex != null) {
											notice(getString(R.string.action_fail) + ":" + ex.getMessage());
										} else if (model == null) {
											notice(getString(R.string.action_fail));
										} else if (StringUtils.equals(model.getCode(), WRONG_PASSWORD)) {
											findViewById(R.id.error_msg).setVisibility(View.VISIBLE);
										} else if (!StringUtils.equals(model.getCode(), "0")) {
											notice(getString(R.string.action_fail) + ":" + model.getMessage());
										} else {

											// The button is enabled again above, so removing its
											// listener is what blocks a second submission after
											// success.
											findViewById(R.id.btn_check).setOnClickListener(null);
											withdrawApplied = true;
											// The message is the two strings with
											// Float.toString(amount) between them, so an amount of
											// 12.5 shows as "…12.5…". Confirming calls finish(),
											// which returns RESULT_OK.
											CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(),
													getString(R.string.pay_send_ask_success_1)
															+ Float.toString(amount)
															+ getString(R.string.pay_send_ask_success_2), "",
													getString(R.string.region_confirm_btn), false, false,
													new CuttDialog.ConfirmCallback() {
														@Override
														@Instrumented
														public void onClick(View view) {
															VdsAgent.onClick(this, view);
															NBSEventTraceEngine.onClickEventEnter(view, this);
															finish();
															NBSEventTraceEngine.onClickEventExit();
														}
													});

										}

									}
								});
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} else {

			// 只有登录用户才可以看到这个页面
			finish();

		}
	}

	@Override
	public void finish() {
		// Without success no result is set, so the caller receives Android's default
		// RESULT_CANCELED. On success the ACCOUNT_INFO extra is an empty string.
		if (withdrawApplied) {
			Intent data = new Intent();
			data.putExtra(ACCOUNT_INFO, "");
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
