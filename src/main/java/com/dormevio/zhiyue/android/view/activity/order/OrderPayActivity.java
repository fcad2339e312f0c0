/*
 * Runs payment for an existing order on top of PayFrameActivity. startForResult packs the order
 * id, display flags, good ids and pay info into the intent. onCreate reads them back and calls
 * init with the OLD_ORDER type. The parent class reports outcomes through payedSuccess,
 * payedFailed and payedFailedFromMethod. A success sets paySuccess, so finish returns RESULT_OK.
 * When isConfirm is set, outcomes are also written to the shared statistics. Leaving by the header
 * button or back key asks for confirmation first.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoDataMeta;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.pay.PayFrameActivity;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class OrderPayActivity extends PayFrameActivity {
	public static final String ORDER_ORDER_META = "order_order_meta";
	public static final String ORDER_PAY_INFO = "order_pay_info";
	public static final String ORDER_ORDER_CONFIRM = "order_order_confirm";

	static final String ORDERID = "ORDERID";
	static final String ITEM_IS_SHARE_DISCOUNT = "ITEM_IS_SHARE_DISCOUNT";
	static final String SHOW_ORDER_DETAIL = "SHOW_ORDER_DETAIL";

	private boolean isConfirm;
	String orderId;
	boolean isShareDiscount;
	boolean showOrderDetail;
	boolean paySuccess;

	/**
	 * Same as the full overload, with showOrderDetail false, so no detail screen opens after
	 * finishing.
	 */
	public static void startForResult(Activity activity, String orderId, boolean isShareDiscount, int requestCode, String goodIds, boolean isConfirm, PayInfoDataMeta payInfoData) {
		startForResult(activity, orderId, isShareDiscount, false, requestCode, goodIds, isConfirm, payInfoData);
	}

	public static void startForResult(Activity activity, String orderId, boolean isShareDiscount, boolean showOrderDetail, int requestCode, String goodIds, boolean isconfirm,
			PayInfoDataMeta payInfoData) {
		Intent intent = new Intent(activity, OrderPayActivity.class);
		intent.putExtra(ORDERID, orderId);
		intent.putExtra(ITEM_IS_SHARE_DISCOUNT, isShareDiscount);
		intent.putExtra(SHOW_ORDER_DETAIL, showOrderDetail);
		// The good ids travel under ORDER_ORDER_META and are read back in payedFailedFromMethod
		// for the pay log.
		intent.putExtra(ORDER_ORDER_META, goodIds);
		intent.putExtra(ORDER_ORDER_CONFIRM, isconfirm);
		// The pay info goes in as a Serializable extra and is read back in onCreate with
		// getSerializableExtra.
		intent.putExtra(ORDER_PAY_INFO, payInfoData);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.pay_order_custormer_pay_online_channel_select);
		((TextView) findViewById(R.id.header_title)).setText(R.string.pay_order_custormer_pay_order);
		initSlidingMenu(true);

		isConfirm = getIntent().getBooleanExtra(ORDER_ORDER_CONFIRM, false);
		orderId = getIntent().getStringExtra(ORDERID);
		isShareDiscount = getIntent().getBooleanExtra(ITEM_IS_SHARE_DISCOUNT, false);
		showOrderDetail = getIntent().getBooleanExtra(SHOW_ORDER_DETAIL, false);

		PayInfoDataMeta payInfoData = (PayInfoDataMeta) getIntent().getSerializableExtra(ORDER_PAY_INFO);

		// The order type is sent as the enum ordinal in string form, so reordering
		// OrderPayParams.OrderType changes the value sent.
		init(orderId, String.valueOf(OrderPayParams.OrderType.OLD_ORDER.ordinal()), payInfoData);

	}

	@Override
	protected boolean staticPayOperation() {
		// Reports the confirm flag from the intent to the parent class.
		return isConfirm;
	}

	@Override
	protected void payedFailedFromMethod(String reason, String paymentCode) {
		super.payedFailedFromMethod(reason, paymentCode);
		// Only payment codes "101" and "102" write a pay log here. Both first copy the intent's
		// good ids into the shared statistics goodId, then log with that code. Other codes get
		// only the parent's handling.
		if (StringUtils.equals("101", paymentCode)) {
			Intent intent = getIntent();
			if (intent != null) {
				ZhiyueApplication.instance.getDataStatistic().goodId = intent.getStringExtra(OrderPayActivity.ORDER_ORDER_META);
				StatisticalUtil.collectPayLog("1", "101", reason, ZhiyueApplication.instance.getDataStatistic().goodId);
			}
		} else if (StringUtils.equals("102", paymentCode)) {
			Intent intent = getIntent();
			if (intent != null) {
				ZhiyueApplication.instance.getDataStatistic().goodId = intent.getStringExtra(OrderPayActivity.ORDER_ORDER_META);
				StatisticalUtil.collectPayLog("1", "102", reason, ZhiyueApplication.instance.getDataStatistic().goodId);
			}
		}
	}

	@Override
	protected void payedFailed(String errmsg, String msg) {
		// The statistics entry is written only for confirm flows, using the serial number and
		// entrance id already stored on the shared statistics object.
		if (isConfirm) {
			ZhiyueApplication.instance.getDataStatistic().actionId = "15";
			StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
					ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance.getDataStatistic().goodId,
					ZhiyueApplication.instance.getDataStatistic().actionId);
		}

		// The retry button's callback is empty, so the user stays on this screen to pay again,
		// while cancel finishes it.
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.pay_payed_failed), getString(R.string.pay_failed_reason) + ":" + errmsg,
				getString(R.string.pay_retry), getString(R.string.btn_cancel), false, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
					}
				}, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void payedSuccess(String msg) {
		// Set before the dialog, so any later finish, whether from the dialog or the back key,
		// returns RESULT_OK.
		paySuccess = true;
		if (isConfirm) {
			ZhiyueApplication.instance.getDataStatistic().actionId = "14";
			StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
					ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance.getDataStatistic().goodId,
					ZhiyueApplication.instance.getDataStatistic().actionId);
		}
		CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), getString(R.string.pay_payed_success), "", getString(R.string.btn_ok), false, false, new CuttDialog.ConfirmCallback() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		// Leaving by the header button asks for confirmation, and only the confirm button
		// finishes.
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.pay_cancel), "", getString(R.string.pay_cancel_confirm), getString(R.string.btn_cancel),
				false, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the key-down event shows the dialog and is consumed; other back-key actions go
			// to the parent.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.pay_cancel), "", getString(R.string.pay_cancel_confirm),
						getString(R.string.btn_cancel), false, new CuttDialog.ConfirmCallback() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}, null);
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public void finish() {
		// setResult must come before super.finish for the caller to receive RESULT_OK.
		if (paySuccess) {
			setResult(RESULT_OK);
		}
		super.finish();
		// The detail screen is started after this one finishes, with the order id and
		// share-discount flag from the intent.
		if (showOrderDetail) {
			OrderPlacedDetailActivity.start(getActivity(), orderId, OrderPlacedDetailActivity.TYPE_PLACED, isShareDiscount);
		}
	}
}
