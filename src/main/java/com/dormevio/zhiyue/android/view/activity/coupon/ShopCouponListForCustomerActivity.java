/*
 * Customer entry to the same coupon list: start always passes status 0 and no edit rights, and
 * only the header title differs from ShopCouponListActivity.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;

/**
 * 顾客看到的店铺优惠券：同店铺券列表，不可编辑，点券去领取。
 */
public class ShopCouponListForCustomerActivity extends ShopCouponListActivity {

	public static void start(Activity activity, String itemId) {
		Intent intent = new Intent(activity, ShopCouponListForCustomerActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		// Status 0 is also the value ShopCouponListActivity falls back to when the extra is
		// missing.
		intent.putExtra(STATUS, 0);
		intent.putExtra(CAN_EDIT, false);
		activity.startActivity(intent);
	}

	@Override
	protected String title() {
		return getString(R.string.shop_coupon_list_customer_title);
	}
}
