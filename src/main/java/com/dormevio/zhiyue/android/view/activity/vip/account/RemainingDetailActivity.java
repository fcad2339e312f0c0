/*
 * Displays one balance history entry passed in the intent: its serial number, title, signed
 * amount, formatted time and memo. The header back button closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.AccountHistoryItem;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class RemainingDetailActivity extends FrameActivity implements View.OnClickListener {

	/**
	 * Callers must put a Serializable AccountHistoryItem under this key for details to show
	 * anything.
	 */
	public static final String ACCOUNT_HISTORY_ITEM = "account_history_item";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity_remaining_detail);
		initHeader();
		details();
	}

	private void details() {
		AccountHistoryItem item = (AccountHistoryItem) getIntent().getSerializableExtra(ACCOUNT_HISTORY_ITEM);
		// Without an item, every field keeps its layout default.
		if (item != null) {
			TextView serial = (TextView) findViewById(R.id.tv_vard_serial_num_value);
			serial.setText(item.getSeqId());

			TextView type = (TextView) findViewById(R.id.tv_vard_type_value);
			type.setText(item.getTitle());

			TextView moneyText = (TextView) findViewById(R.id.tv_vard_money_value);
			String amount = item.getAmount();
			// The amount string is divided by 100, so "1250" shows as 12.5 and "-300" as -3.0.
			double money = Double.valueOf(amount) / 100;
			// Only a positive type gets a "+" prefix; otherwise the value is shown unchanged, so
			// any minus sign comes from the amount itself.
			if (Integer.valueOf(item.getType()) > 0) {
				moneyText.setText("+" + String.valueOf(money));
			} else {
				moneyText.setText(String.valueOf(money));
			}

			TextView time = (TextView) findViewById(R.id.tv_vard_time_value);
			// The time string is parsed as a long before formatting.
			time.setText(DateUtils.dateyyyy_MM_dd_HH_mm(Long.parseLong(item.getTime())));

			TextView remark = (TextView) findViewById(R.id.tv_vard_remark_value);
			remark.setText(item.getMemo());
		}
	}

	private void initHeader() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);

		((TextView) findViewById(R.id.header_title)).setText(R.string.order_detail);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.btn_header_left) {
			finish();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
