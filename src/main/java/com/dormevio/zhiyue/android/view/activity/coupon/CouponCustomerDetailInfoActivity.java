/*
 * Shows one coupon to a customer and lets them take it. load fetches it by the intent's id, and
 * show draws the preview, the take state from statusOf and, when taken, the code. Taking runs
 * take, then CustomerLocationController for a position, then takeAt, which asks the server for the
 * coupon and redraws with the answer through the same show. The coupon field holds the coupon
 * drawn last, which the check button reads.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

/**
 * 顾客看优惠券：券面、剩余数量和领取按钮；领取时带上当前位置，领到后显示券码。
 */
public class CouponCustomerDetailInfoActivity extends ZhiyueActivity {
	static final String COUPON_ID = "couponId";
	/**
	 * Extra that can turn taking off; show treats a missing value as true.
	 */
	static final String CAN_TAKE = "canTake";

	CouponAsyncTask couponAsyncTask;
	CouponPreviewItemView previewView;
	CouponTakeStatuItemView takeView;
	CouponUseStatusItemView useView;
	CustomerLocationController locationController;
	String couponId;
	/**
	 * Last coupon passed to show; null until the first load succeeds.
	 */
	CouponItemMeta coupon;

	public static Intent buildIntent(Context context, String couponId, boolean canTake) {
		Intent intent = new Intent(context, CouponCustomerDetailInfoActivity.class);
		intent.putExtra(COUPON_ID, couponId);
		intent.putExtra(CAN_TAKE, canTake);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_customer_detail);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_coupon_list_title);
		couponAsyncTask = new CouponAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		previewView = new CouponPreviewItemView(this);
		takeView = new CouponTakeStatuItemView(this);
		useView = new CouponUseStatusItemView(this);
		couponId = getIntent().getStringExtra(COUPON_ID);
		findViewById(R.id.lay_coupon_code).setVisibility(View.GONE);
		findViewById(R.id.btn_coupon_rush_end).setVisibility(View.GONE);
		findViewById(R.id.text_coupon_none).setVisibility(View.GONE);
		load();
	}

	void load() {
		couponAsyncTask.getCouponInfo(couponId, new CouponAsyncTask.CouponItemCallback() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, CouponItemMeta meta) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null || meta == null) {
					Notice.notice(getActivity(), R.string.coupon_get_fail);
					return;
				}
				show(meta);
			}
		});
	}

	/**
	 * Checks run in order and the first match wins: a coupon still counting down is waiting even
	 * if it has a code, and a taken coupon is never rush-ended. Example: remain 0, no code, total
	 * 100, left 0 gives RUSH_END; the same with total -1 gives NOT_TAKE.
	 */
	static CouponTakeStatuItemView.Status statusOf(CouponItemMeta meta) {
		if (meta.getRemainSeconds() > 0) {
			return CouponTakeStatuItemView.Status.WAITING_BEGIN;
		}
		if (StringUtils.isNotBlank(meta.getNum())) {
			return CouponTakeStatuItemView.Status.TAKED;
		}
		if (meta.getTotal() != -1 && meta.getLeft() <= 0) {
			return CouponTakeStatuItemView.Status.RUSH_END;
		}
		return CouponTakeStatuItemView.Status.NOT_TAKE;
	}

	void show(CouponItemMeta meta) {
		coupon = meta;
		// Client start and end times are recomputed on every show, before the preview reads them.
		meta.reFreshClientStartTime();
		meta.reFreshClientEndTime();
		previewView.initView(meta.getTitle(), "", meta.getFrom(), meta.getTo(), meta.getImages(), null,
				meta.getClientStartTime(), meta.getClientEndTime());
		boolean canTake = getIntent().getBooleanExtra(CAN_TAKE, true);
		CouponTakeStatuItemView.Status status = statusOf(meta);
		takeView.initView(meta.getTotal(), meta.getLeft(), status, canTake);
		// Without canTake no take listener is set, so the take view has nothing to call.
		if (canTake) {
			takeView.setTakeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					take();
				}
			});
		}
		// Reads the coupon field at click time, so it shows the latest coupon rather than the one
		// of this call.
		findViewById(R.id.btn_check_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useView.initView(coupon.getStatus(), coupon.getNum());
			}
		});
		// Only a taken coupon shows its code and use state without a tap.
		if (status == CouponTakeStatuItemView.Status.TAKED) {
			useView.initView(meta.getStatus(), meta.getNum());
		}
	}

	void take() {
		// Created on the first take and reused; onDestroy releases it.
		if (locationController == null) {
			locationController = new CustomerLocationController(this);
		}
		locationController.getLocation(new CustomerLocationController.Callback() {
			@Override
			public void onNotEnable() {
				// With location off or missing, the coupon is still taken, with empty latitude and
				// longitude.
				takeAt("", "");
			}

			@Override
			public void beginLocationUpdate() {
				// Progress is hidden again only when takeAt's request ends.
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void onGetLocation(AMapLocation location) {
				if (location == null) {
					takeAt("", "");
				} else {
					takeAt(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				}
			}
		});
	}

	void takeAt(String lat, String lon) {
		couponAsyncTask.getCouponForCustomer(couponId, lat, lon, new CouponAsyncTask.CouponItemCallback() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, CouponItemMeta meta) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null || meta == null) {
					// Uses the exception's message when there is one, else a generic failure text.
					Notice.notice(getActivity(), e != null && e.getMessage() != null ? e.getMessage() : getString(R.string.coupon_take_fail));
					return;
				}
				Notice.notice(getActivity(), R.string.coupon_take_success);
				// Tells the caller a coupon was taken, then redraws with the coupon the server
				// returned.
				setResult(RESULT_OK);
				show(meta);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only a take creates the controller, so it may be null here.
		if (locationController != null) {
			locationController.destory();
		}
		previewView.onDestroy();
		super.onDestroy();
	}
}
