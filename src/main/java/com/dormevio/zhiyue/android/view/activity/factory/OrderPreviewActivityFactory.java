package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.order.OrderListPreviewActivity;

/**
 * Opens the preview of one shop (order item) and reads what it hands back: the item and whether
 * the user still likes it.
 */
public class OrderPreviewActivityFactory {

	public static final String TITLE = "TITLE";
	public static final String IS_LIKED = "IS_LIKED";

	/**
	 * The item id goes under OrderListPreviewActivity's key, which both getters below read back.
	 */
	public static Intent buildIntent(Context context, String title, String itemId) {
		Intent intent = new Intent(context, OrderListPreviewActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(OrderListPreviewActivity.ITEM_ID, itemId);
		return intent;
	}

	public static String getOrderItemId(Intent intent) {
		return intent.getStringExtra(OrderListPreviewActivity.ITEM_ID);
	}

	public static String getOrderItemIdForResult(Intent data) {
		return data.getStringExtra(OrderListPreviewActivity.ITEM_ID);
	}

	/**
	 * True unless the preview says the like was taken back.
	 */
	public static Boolean getIsLikedForResult(Intent data) {
		// A missing extra counts as still liked. The result is never null.
		return data.getBooleanExtra(IS_LIKED, true);
	}
}
