/*
 * Opens the user's coupon list from a message and scrolls to the coupon named in it. It does this
 * through the onCouponsShown hook, which runs after each successful list load, so also after tab
 * changes and load more.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * 从消息进入的“我领到的优惠券”：同我的优惠券列表，并滚动到消息里那张券。
 */
public class CouponCustomerListActivity extends MyCouponActivity {
	static final String COUPON_ID = "couponId";

	public static void start(Context context, String couponId) {
		Intent intent = new Intent(context, CouponCustomerListActivity.class);
		intent.putExtra(COUPON_ID, couponId);
		context.startActivity(intent);
	}

	@Override
	protected void onCouponsShown(List<CouponItemMeta> items) {
		String couponId = getIntent().getStringExtra(COUPON_ID);
		// Without an id or items nothing moves; a coupon not among the shown items leaves the
		// scroll as it is.
		if (items == null || StringUtils.isBlank(couponId)) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			if (couponId.equals(items.get(i).getId())) {
				// The list has only a footer, so item index i is also the list position.
				listView.setSelection(i);
				return;
			}
		}
	}
}
