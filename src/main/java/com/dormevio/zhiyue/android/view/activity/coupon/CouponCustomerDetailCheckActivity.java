/*
 * Lets a shop owner look up a coupon by the id passed in the intent and redeem it. onCreate hides
 * the taking controls of the shared coupon_customer_detail layout and asks CouponAsyncTask for a
 * preview; verify asks it to redeem. Both answers go to one Callback class, whose verifying flag
 * picks the messages and whether RESULT_OK is set. Both answers also redraw the same preview and
 * status views from the returned coupon.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

/**
 * 店主验券：按券码取券面和使用状态，未使用的券可点“验证”核销。
 */
public class CouponCustomerDetailCheckActivity extends ZhiyueActivity {
	/**
	 * Intent extra key; buildIntent and onCreate must agree on it.
	 */
	static final String COUPON_ID = "couponId";

	CouponAsyncTask couponAsyncTask;
	CouponPreviewItemView previewView;
	CouponUseStatusItemView useView;
	String couponId;

	public static Intent buildIntent(Context context, String couponId) {
		Intent intent = new Intent(context, CouponCustomerDetailCheckActivity.class);
		intent.putExtra(COUPON_ID, couponId);
		return intent;
	}

	public static void start(Activity activity, String couponId) {
		activity.startActivity(buildIntent(activity, couponId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_customer_detail);
		((TextView) findViewById(R.id.header_title)).setText(R.string.coupon_check_title);
		couponAsyncTask = new CouponAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		previewView = new CouponPreviewItemView(this);
		useView = new CouponUseStatusItemView(this);
		couponId = getIntent().getStringExtra(COUPON_ID);
		findViewById(R.id.btn_take_coupon).setVisibility(View.GONE);
		findViewById(R.id.btn_waiting_coupon).setVisibility(View.GONE);
		findViewById(R.id.btn_coupon_rush_end).setVisibility(View.GONE);
		findViewById(R.id.text_coupon_none).setVisibility(View.GONE);
		findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
		Button verify = (Button) findViewById(R.id.btn_check_coupon);
		verify.setText(R.string.verify_coupon);
		// Hidden until a loaded coupon shows status 0.
		verify.setVisibility(View.GONE);
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify();
			}
		});
		// couponId is sent as it is, even if the extra was missing.
		couponAsyncTask.previewCoupon(couponId, new Callback(false));
	}

	void verify() {
		couponAsyncTask.verifyCoupon(couponId, new Callback(true));
	}

	class Callback implements CouponAsyncTask.CouponItemCallback {
		final boolean verifying;

		Callback(boolean verifying) {
			this.verifying = verifying;
		}

		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(Exception e, CouponItemMeta meta) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			// A failure leaves the views as they were, including the verify button's visibility.
			if (e != null || meta == null) {
				// a code that is no customer's of the owner's shops is answered "no such coupon"
				Notice.notice(getActivity(), verifying ? R.string.coupon_verify_fail : R.string.coupon_get_fail);
				return;
			}
			if (verifying) {
				Notice.notice(getActivity(), R.string.coupon_verify_success);
				// Tells the caller a coupon was redeemed; the screen stays open and redraws below.
				setResult(RESULT_OK);
			}
			previewView.initView(meta.getTitle(), "", meta.getFrom(), meta.getTo(), meta.getImages(), null);
			useView.initView(meta.getStatus(), meta.getNum());
			// The redraw after verifying uses the returned status, so the button disappears once
			// that status is no longer 0.
			findViewById(R.id.btn_check_coupon).setVisibility(meta.getStatus() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the preview view before the activity goes.
		previewView.onDestroy();
		super.onDestroy();
	}
}
