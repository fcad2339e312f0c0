package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;

/**
 * The cart line of the order preview: a tap counts the pieces and the sum of what the product
 * counters hold; hidden when the screen has no cart.
 */
public class OrderPreviewShopCartView {
	final Activity activity;
	final boolean needShopCart;

	public OrderPreviewShopCartView(Activity activity, boolean needShopCart) {
		this.activity = activity;
		this.needShopCart = needShopCart;
	}

	public void initView(final OrderPreviewProductView productView, OrderItemMeta meta) {
		final TextView cart = (TextView) activity.findViewById(R.id.text_order_preview_cart);
		if (cart == null) {
			return;
		}
		// Without a shop meta, or when the screen has no cart, the line stays hidden.
		if (!needShopCart || meta == null) {
			cart.setVisibility(View.GONE);
			return;
		}
		cart.setVisibility(View.VISIBLE);
		cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The totals are counted at tap time from the product view's cart, so they show
				// the counters as they are then.
				int pieces = 0;
				double sum = 0;
				for (ShopCartItem item : productView.getShopCartProductInfo().values()) {
					int count = item.getProductCount();
					pieces += count;
					Double price = item.getOrderProductMeta().getDoublePrice();
					// An unpriced product adds to the pieces but not to the sum. For example, 2 at
					// 12.5 plus 1 unpriced shows "3 / 25.00".
					sum += price == null ? 0 : price * count;
				}
				cart.setText(pieces + " / " + String.format("%.2f", sum));
			}
		});
	}
}
