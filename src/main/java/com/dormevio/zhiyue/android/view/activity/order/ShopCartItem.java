/*
 * Pairs a cart product's data with the counter widget shown for it; the quantity is not stored in
 * the item but read from the widget on demand.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

public class ShopCartItem {

	IncreaseDecreaseCountView increaseDecreaseCountView;
	OrderProductMeta orderProductMeta;

	public ShopCartItem(IncreaseDecreaseCountView increaseDecreaseCountView,
			OrderProductMeta orderProductMeta) {
		super();
		this.increaseDecreaseCountView = increaseDecreaseCountView;
		this.orderProductMeta = orderProductMeta;
	}

	public IncreaseDecreaseCountView getIncreaseDecreaseCountView() {
		return increaseDecreaseCountView;
	}

	public OrderProductMeta getOrderProductMeta() {
		return orderProductMeta;
	}

	/**
	 * Reads the widget's count on every call, so it always reflects what the user last set.
	 */
	public int getProductCount() {
		return increaseDecreaseCountView.getCount();
	}

}
