/*
 * Builds the product rows of the order preview from an order's products, loaded in the background.
 * initView hides the block when products are not needed or there is no order id, otherwise loads
 * and adds one row per product. With editing on, each row's counter and product go into cart,
 * keyed by product id; OrderPreviewShopCartView reads that map to total the cart, and
 * initShopCartProductInfo sets every counter back to zero.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

import java.util.TreeMap;

/**
 * The products of the shop in the order preview: one row each with name and price and, when the
 * screen takes orders (canEdit), a counter for the quantity going into the cart.
 */
public class OrderPreviewProductView {
	final Activity activity;
	final boolean needProduct;
	final boolean canEdit;
	/**
	 * Sorted by product id; a second product with the same id replaces the first entry, though
	 * both rows are shown.
	 */
	final TreeMap<String, ShopCartItem> cart = new TreeMap<String, ShopCartItem>();

	public OrderPreviewProductView(Activity activity, boolean needProduct, boolean canEdit) {
		this.activity = activity;
		this.needProduct = needProduct;
		this.canEdit = canEdit;
	}

	public void initView(String orderId) {
		final ViewGroup lay = (ViewGroup) activity.findViewById(R.id.lay_order_preview_products);
		// Without the products layout, nothing is loaded or shown.
		if (lay == null) {
			return;
		}
		if (!needProduct || orderId == null || orderId.length() == 0) {
			lay.setVisibility(View.GONE);
			return;
		}
		lay.setVisibility(View.VISIBLE);
		new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).loadOrderProducts(orderId, true, false, true,
				null, null, null, null, new GenericAsyncTask.Callback<OrderProductMetas>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, OrderProductMetas result, int count) {
						// Rows and cart are cleared before refilling, so a second load does not
						// duplicate them; a null result leaves both empty.
						lay.removeAllViews();
						cart.clear();
						for (int i = 0; result != null && i < result.size(); i++) {
							addRow(lay, result.get(i));
						}
					}
				});
	}

	private void addRow(ViewGroup lay, OrderProductMeta product) {
		// Inflated unattached so the row takes the parent's layout params, then added explicitly
		// at the end.
		View row = activity.getLayoutInflater().inflate(R.layout.order_preview_product_item, lay, false);
		((TextView) row.findViewById(R.id.text_product_name)).setText(product.getName() + "  " + product.getPrice());
		IncreaseDecreaseCountView counter = (IncreaseDecreaseCountView) row.findViewById(R.id.count_product);
		if (canEdit) {
			cart.put(product.getId(), new ShopCartItem(counter, product));
		} else {
			// Read-only rows hide their counter and stay out of cart, so totals and resets never
			// see them.
			counter.setVisibility(View.GONE);
		}
		lay.addView(row);
	}

	public void recycleView() {
		// Only the map is emptied; the rows stay in the layout.
		cart.clear();
	}

	public TreeMap<String, ShopCartItem> getShopCartProductInfo() {
		// The live map is returned, so the cart view sees counters added by a later load.
		return cart;
	}

	/** Sets every counter back to none. */
	public void initShopCartProductInfo() {
		for (ShopCartItem item : cart.values()) {
			item.getIncreaseDecreaseCountView().setCount(0);
		}
	}
}
