/*
 * Lists and adds the group-buy products of one shop. Everything comes from
 * ShopProductListActivity, and the intent is filled the same way; only isGroup returns true.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;

/**
 * The group-buy products of the user's shop, listed and added as in ShopProductListActivity.
 */
public class OrderGroupListActivity extends ShopProductListActivity {

	public static void start(Activity activity, String productId, String itemId, String shopImageId, String shopName,
			String shopSalesVolume, String shopScore, boolean canPay, boolean canCash, int requestCode) {
		// fill puts the shop's details into the intent exactly as for the plain product list.
		activity.startActivityForResult(fill(new Intent(activity, OrderGroupListActivity.class), productId, itemId,
				shopImageId, shopName, shopSalesVolume, shopScore, canPay, canCash), requestCode);
	}

	@Override
	protected boolean isGroup() {
		// Switches the inherited listing and adding to group-buy products.
		return true;
	}
}
