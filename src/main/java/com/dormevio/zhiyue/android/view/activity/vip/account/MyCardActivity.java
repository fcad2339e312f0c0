/*
 * Shows the bank account linked to the user's account, or a not-bound message. A single background
 * account-info request on create fills one text view with the bank name and the masked card
 * number.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * 我的银行卡：账户绑定的提现银行卡（银行名和遮盖后的卡号），未绑定时提示。
 */
public class MyCardActivity extends ZhiyueActivity {
	TextView cardView;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCardActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity_mycard);
		cardView = (TextView) findViewById(R.id.text_card);
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).getAccountInfo("0",
				new GenericAsyncTask.Callback<AccountInfoMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, AccountInfoMeta result, int count) {
						// An exception or missing result shows a failure notice and leaves the
						// text view unchanged.
						if (e != null || result == null) {
							notice(R.string.my_card_account_failed);
							return;
						}
						// Both a bank and a non-blank account number are needed; a missing bank or
						// a blank number counts as not bound.
						if (result.getBank() == null || StringUtils.isBlank(result.getAccount())) {
							cardView.setText(R.string.my_card_unbound);
						} else {
							// The full account number is never shown; getCoveredCardNum masks it
							// before display.
							cardView.setText(result.getBank().getName() + "\n"
									+ StringUtils.getCoveredCardNum(result.getAccount()));
						}
					}
				});
	}
}
