/*
 * Wallet summary screen that checks the network, fetches wallet data through UserScore.myWallet,
 * and on success fills in the balance, score, bank card and coupon count. It then wires each row
 * to its detail screen. The header progress indicator is shown while the request runs, and the
 * bank card row appears only when the app context reports orders enabled.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.utils.NetworkUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipScoreMallActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MyWalletActivity extends FrameActivity {
	public static void start(Context context){
		Intent intent = new Intent(context,MyWalletActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initHeader(R.string.title_activity_wallet);
		// When offline, only a notice is shown and no request is made, so the rows stay unfilled
		// and have no click handlers.
		if (!NetworkUtil
				.isNetworkAvailable(this)) {
			Notice.notice(this, "当前网络不可用,请检查您的网络设置");
		} else {
			new UserScore(
					ZhiyueApplication.getApplication()
							.getZhiyueModel())
					.myWallet(new GenericAsyncTask.Callback<WalletMeta>() {
						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(
									View.VISIBLE);
						}
						@Override
						public void handle(Exception ex, WalletMeta result,
								int source) {
							// A response that arrives after the screen began finishing is dropped
							// without touching the views.
							if (isFinishing()) {
								return;
							}
							findViewById(R.id.header_progress).setVisibility(
									View.GONE);
							// Any exception or a null result ends in the same generic failure
							// notice.
							if (ex == null && result != null) {
								init(result);
							} else {
								Notice.notice(
										MyWalletActivity.this, "请求失败");
							}
						}
					});
		}
	}
	
	/**
	 * Click listeners are attached only here, so the rows do nothing until wallet data has loaded.
	 */
	private void init(WalletMeta result) {
		TextView tvRemaining = (TextView) findViewById(R.id.tv_amw_remaining) ;
		TextView tvScore = (TextView) findViewById(R.id.tv_amw_score) ;
		TextView tvBankCard = (TextView) findViewById(R.id.tv_amw_bank_card) ;
		TextView tvWelfare = (TextView) findViewById(R.id.tv_amw_welfare) ;
		// A blank accountNO field shows an unbound label; otherwise the getter's value is shown
		// after a fixed prefix.
		tvBankCard.setText(TextUtils.isEmpty(result.accountNO)? "未绑定": "尾号"+result.getAccountNO());
		// The balance is shown as the raw account value with a yuan suffix, without the price
		// formatting MyRemainingActivity uses.
		tvRemaining.setText(result.account+"元");
		tvScore.setText(String.valueOf(result.score));
		tvWelfare.setText(String.valueOf(result.couponCount)+"张");
		
		
		findViewById(R.id.fl_amw_remaining).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				MyRemainingActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		findViewById(R.id.fl_amw_score).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VipScoreMallActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ZhiyueApplication app = (ZhiyueApplication)getApplication();
		// With orders disabled the bank card row is hidden; with orders enabled it is shown and
		// opens MyCardActivity.
		if(!app.getAppContext().isOrderEnabled()){
			findViewById(R.id.fl_amw_bank_card).setVisibility(View.GONE);
		}else{
			findViewById(R.id.fl_amw_bank_card).setVisibility(View.VISIBLE);
			findViewById(R.id.fl_amw_bank_card).setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					MyCardActivity.start(getActivity());
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		findViewById(R.id.fl_amw_welfare).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				MyCouponActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
}
