/*
 * Shows one product and, unless opened read-only, lets the user order it. onCreate hides or wires
 * the buy button and buyer form, then loads the product in the background; show stores it in
 * product, which place needs before it will do anything. place checks the count and the buyer
 * view's unfinished fields, writes the buyer input as JSON and places the order, as online pay
 * when the shop can pay and as cash otherwise. The new order then opens in the pay screen for
 * online pay, or in the order detail otherwise.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Map;
import java.util.Set;

/**
 * One product of a shop: name, price, description, stock and the shop. Unless read-only, it can
 * be ordered: how many, and the buyer's details (the buyer view: name, verified phone, address,
 * note, filled from the last order) go with the order, which is then paid online (when the shop
 * takes online payment) or on delivery; the placed order opens.
 */
public class OrderProductDetailInfoActivity extends ZhiyueActivity {
	static final String PRODUCT_ID = "PRODUCT_ID";
	static final String READ_ONLY = "READ_ONLY";
	static final String FROM_SHOP = "FROM_SHOP";
	static final String FROM_FEED = "FROM_FEED";
	/**
	 * Request code for the pay screen opened after an online-pay order.
	 */
	static final int REQUEST_PAY = 1;

	/**
	 * null until the product loads, and place does nothing while it is null.
	 */
	OrderProductMeta product;
	OrderPreviewBuyerView buyerView;
	TextView info;
	TextView answer;
	EditText count;

	public static void start(Activity activity, String productId, boolean readOnly, boolean fromShop) {
		activity.startActivity(buildIntent(activity, productId, readOnly, fromShop, false));
	}

	public static Intent buildIntent(Context context, String productId, boolean readOnly, boolean fromShop,
			boolean fromFeed) {
		Intent intent = new Intent(context, OrderProductDetailInfoActivity.class);
		intent.putExtra(PRODUCT_ID, productId);
		intent.putExtra(READ_ONLY, readOnly);
		intent.putExtra(FROM_SHOP, fromShop);
		intent.putExtra(FROM_FEED, fromFeed);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_product_info);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop);
		info = (TextView) findViewById(R.id.text_product_info);
		answer = (TextView) findViewById(R.id.text_form_result);
		count = (EditText) findViewById(R.id.edit_count);
		TextView buy = (TextView) findViewById(R.id.btn_form_submit);
		if (getIntent().getBooleanExtra(READ_ONLY, false)) {
			// Read-only hides both the buy button and the buyer form; initBuyer is not called, so
			// buyerView stays null.
			buy.setVisibility(View.GONE);
			findViewById(R.id.lay_buyer).setVisibility(View.GONE);
		} else {
			// The count starts at one.
			count.setText("1");
			initBuyer();
			buy.setText(R.string.shop_order_place);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					place();
				}
			});
		}
		final String productId = getIntent().getStringExtra(PRODUCT_ID);
		new GenericAsyncTask<OrderProductMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderProductManager()
						.productInfo(productId);
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderProductMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderProductMeta result, int c) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// A result without an id counts as a failure, just like a null one.
				if (result == null || result.getId() == null) {
					answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				show(result);
			}
		}).execute();
	}

	/** The buyer's phone and details of the last order, when the user has one. */
	void initBuyer() {
		// With no user, the phone and last-order details stay null and the buyer form opens
		// without them.
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		User user = application.getZhiyueModel().getUser();
		buyerView = new OrderPreviewBuyerView(this, user, false, true);
		String phone = null;
		Map<String, String> last = null;
		if (user != null) {
			UserSettings settings = application.getUserSettings();
			phone = settings.getLastBuyerPhone(user.getId());
			try {
				String data = settings.getOrderUserData(user.getId());
				if (data != null) {
					// A parse failure is dropped and leaves last null, so the form still opens.
					last = JsonParser.getValueEx(data, Map.class);
				}
			} catch (Exception e) {
			}
		}
		buyerView.initView(phone, last);
	}

	void show(OrderProductMeta meta) {
		product = meta;
		StringBuilder text = new StringBuilder();
		text.append(meta.getName()).append('\n').append(meta.getPrice());
		if (meta.getRegularPrice() != null) {
			// The regular price follows the price in parentheses, e.g. "12  (15)".
			text.append("  (").append(meta.getRegularPrice()).append(')');
		}
		if (meta.getDesc() != null) {
			text.append('\n').append(meta.getDesc());
		}
		text.append('\n').append(getString(R.string.product_edit_stock)).append(' ').append(meta.getStock());
		OrderItemMeta shop = meta.getShop();
		if (shop != null) {
			text.append('\n').append(shop.getTitle());
		}
		info.setText(text);
		((TextView) findViewById(R.id.header_title)).setText(meta.getName());
	}

	void place() {
		if (product == null) {
			return;
		}
		// The keys of buyer fields still to fill; the count is checked here separately.
		Set<String> unfinished = buyerView.getUnfinishedFields();
		final String amount = count.getText().toString().trim();
		if (!unfinished.isEmpty() || amount.length() == 0) {
			// each field named as the form shows it (its hint), not by its key
			StringBuilder names = new StringBuilder(getString(R.string.content_empty_error));
			if (amount.length() == 0)
				names.append(' ').append(count.getHint());
			for (String key : unfinished)
				names.append(' ').append(((EditText) findViewById("tel".equals(key) ? R.id.edit_phone
						: "name".equals(key) ? R.id.edit_name : R.id.edit_address)).getHint());
			answer.setText(names);
			return;
		}
		final String data;
		try {
			// If the buyer input cannot be written as JSON, the error shows and no order is sent.
			data = JsonWriter.writeValue(buyerView.getUserInput());
		} catch (Exception e) {
			answer.setText(getString(R.string.action_fail) + ":" + e.getMessage());
			return;
		}
		final OrderItemMeta shop = product.getShop();
		// The shop's item id when the product carries a shop, otherwise the product's own item id.
		final String itemId = shop != null ? shop.getItemId() : product.getItemId();
		// Online pay only when a shop is present and it can take payment; every other case is
		// cash.
		final boolean online = shop != null && shop.canPay();
		new GenericAsyncTask<OrderOrderMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// The shop's rev is null when there is no shop; the count is sent as the text
				// typed, without parsing it.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
						.getOrderPlacedListManager().placeOrder(itemId, shop != null ? shop.getRev() : null, data,
								product.getId(), amount, "", "", String.valueOf(
										online ? OrderOrderMeta.TYPE_ONLINE_PAY : OrderOrderMeta.TYPE_CASH));
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderOrderMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				// The button stays disabled while the request runs, so the same order cannot be
				// sent twice; handle re-enables it whatever the outcome.
				findViewById(R.id.btn_form_submit).setEnabled(false);
			}

			@Override
			public void handle(Exception e, OrderOrderMeta result, int c) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				findViewById(R.id.btn_form_submit).setEnabled(true);
				// No order id means failure; the message comes from the exception, else from the
				// server result, else is left off.
				if (e != null || result == null || result.getOrderId() == null) {
					answer.setText(getString(R.string.action_fail)
							+ (e != null ? ":" + e.getMessage() : result != null && result.getMessage() != null ? ":" + result.getMessage() : ""));
					return;
				}
				if (online) {
					// The pay screen opens with the new order id and the product id; this screen
					// stays open underneath it.
					OrderPayActivity.startForResult(getActivity(), result.getOrderId(), false, true, REQUEST_PAY,
							product.getId(), false, null);
				} else {
					OrderPlacedDetailActivity.start(getActivity(), result.getOrderId(), OrderPlacedDetailActivity.TYPE_PLACED);
				}
			}
		}).execute();
	}
}
