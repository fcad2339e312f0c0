package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("我的银行卡");
		root.addView(title);
		cardView = new TextView(this);
		cardView.setTextSize(16);
		root.addView(cardView);
		setContentView(root);
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).getAccountInfo("0",
				new GenericAsyncTask.Callback<AccountInfoMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, AccountInfoMeta result, int count) {
						if (e != null || result == null) {
							notice("获取账户信息失败");
							return;
						}
						if (result.getBank() == null || StringUtils.isBlank(result.getAccount())) {
							cardView.setText("未绑定银行卡");
						} else {
							cardView.setText(result.getBank().getName() + "\n"
									+ StringUtils.getCoveredCardNum(result.getAccount()));
						}
					}
				});
	}
}
