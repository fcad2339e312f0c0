/*
 * Form for creating or changing one product of a shop. onCreate fills the shop header from the
 * intent, shows the group fields only for group products, and, when a product id is given, copies
 * that product's values from the product manager's items for the item id. save requires a name and
 * a price, sends every field through createProduct in the background, and on a zero code returns
 * the saved product's id to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Entering a product of the shop itemId (or changing product productId): name, description,
 * price, regular price and stock; a group-buy product also takes the group price and the least and
 * most pieces. The shop's name, sales and rating head the form. Saving sends it and closes with
 * RESULT_OK when the server accepts it; otherwise the answer shows.
 */
public class OrderProductDetailEditActivity extends ZhiyueActivity {
	static final String PRODUCT_ID = "PRODUCT_ID";
	static final String ITEM_ID = "ITEM_ID";
	static final String SHOP_IMAGE_ID = "SHOP_IMAGE_ID";
	static final String SHOP_NAME = "SHOP_NAME";
	static final String SHOP_SALES = "SHOP_SALES";
	static final String SHOP_SCORE = "SHOP_SCORE";
	static final String CAN_PAY = "CAN_PAY";
	static final String CAN_CASH = "CAN_CASH";
	static final String IS_GROUP = "IS_GROUP";

	EditText name;
	EditText desc;
	EditText price;
	EditText regularPrice;
	EditText stock;
	/**
	 * The group fields stay null unless isGroup; text and number then give "" and 0, so save can
	 * pass them either way.
	 */
	EditText groupPrice;
	EditText groupMin;
	EditText groupMax;
	TextView answer;
	boolean isGroup;

	public static void start(Activity activity, String productId, String itemId, String shopImageId, String shopName,
			String shopSalesVolume, String shopScore, boolean canPay, boolean canCash, boolean isGroup, int requestCode) {
		Intent intent = new Intent(activity, OrderProductDetailEditActivity.class);
		intent.putExtra(PRODUCT_ID, productId);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(SHOP_IMAGE_ID, shopImageId);
		intent.putExtra(SHOP_NAME, shopName);
		intent.putExtra(SHOP_SALES, shopSalesVolume);
		intent.putExtra(SHOP_SCORE, shopScore);
		intent.putExtra(CAN_PAY, canPay);
		intent.putExtra(CAN_CASH, canCash);
		intent.putExtra(IS_GROUP, isGroup);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_product_detail_edit);
		Intent intent = getIntent();
		isGroup = intent.getBooleanExtra(IS_GROUP, false);
		((TextView) findViewById(R.id.header_title)).setText(intent.getStringExtra(SHOP_NAME));
		TextView shop = (TextView) findViewById(R.id.text_product_edit_shop);
		// A missing sales or score value becomes an empty part, keeping the two-space separators.
		shop.setText(intent.getStringExtra(SHOP_NAME) + "  " + (intent.getStringExtra(SHOP_SALES) == null ? ""
				: intent.getStringExtra(SHOP_SALES)) + "  " + (intent.getStringExtra(SHOP_SCORE) == null ? ""
				: intent.getStringExtra(SHOP_SCORE)));
		name = (EditText) findViewById(R.id.edit_product_name);
		desc = (EditText) findViewById(R.id.edit_product_desc);
		price = (EditText) findViewById(R.id.edit_product_price);
		regularPrice = (EditText) findViewById(R.id.edit_product_regular_price);
		stock = (EditText) findViewById(R.id.edit_product_stock);
		if (isGroup) {
			// Only group products show the group layout; otherwise its visibility is left as the
			// layout has it.
			findViewById(R.id.lay_product_group).setVisibility(View.VISIBLE);
			groupPrice = (EditText) findViewById(R.id.edit_product_group_price);
			groupMin = (EditText) findViewById(R.id.edit_product_group_min);
			groupMax = (EditText) findViewById(R.id.edit_product_group_max);
		}
		// a product being changed: its values as the shop's product list loaded them
		String productId = intent.getStringExtra(PRODUCT_ID);
		// Fetched on the main thread from the manager's items for the item id passed in the
		// intent.
		OrderProductMetas loaded = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
				.getOrderProductManager().getItems(intent.getStringExtra(ITEM_ID));
		// A null product id, or no matching product, leaves the form empty for a new product; if
		// several products match, the last one's values remain.
		for (int i = 0; productId != null && loaded != null && i < loaded.size(); i++) {
			OrderProductMeta product = loaded.get(i);
			if (productId.equals(product.getId())) {
				name.setText(product.getName());
				desc.setText(product.getDesc());
				price.setText(product.getPrice());
				regularPrice.setText(product.getRegularPrice());
				stock.setText(String.valueOf(product.getStock()));
				if (isGroup) {
					groupPrice.setText(product.getGroupPrice());
					groupMin.setText(String.valueOf(product.getGroupMinAmount()));
					groupMax.setText(String.valueOf(product.getGroupMaxAmount()));
				}
			}
		}
		answer = (TextView) findViewById(R.id.text_form_result);
		findViewById(R.id.btn_form_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	static String text(EditText edit) {
		// A null field reads as "", so an absent group field passes as empty text.
		return edit == null ? "" : edit.getText().toString().trim();
	}

	static int number(EditText edit) {
		// Trimmed text is parsed as a whole number; empty or non-numeric text gives 0, e.g. " 12 "
		// gives 12 while "1.5" and "" give 0.
		try {
			return Integer.parseInt(text(edit));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	void save() {
		// Only name and price are required; the other fields may go out empty or as 0.
		if (text(name).length() == 0 || text(price).length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		final Intent intent = getIntent();
		new GenericAsyncTask<OrderProductMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// A null PRODUCT_ID goes to createProduct unchanged for a new product. The group
				// type is set only for group products, and group max is passed before group min.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderProductManager()
						.createProduct(intent.getStringExtra(PRODUCT_ID), intent.getStringExtra(ITEM_ID), null, text(name),
								text(desc), text(price), text(regularPrice), number(stock),
								isGroup ? OrderOrderMeta.ORDER_GROUP_TYPE : 0, text(groupPrice), number(groupMax),
								number(groupMin), 0, null, null, null, 0, null, 0);
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderProductMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderProductMeta result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null || result == null) {
					answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
				} else if (result.getCode() != 0) {
					answer.setText(getString(R.string.action_fail) + ":" + result.getMessage());
				} else {
					// The saved product's id goes back to the caller, so a newly created product
					// can be found.
					setResult(RESULT_OK, new Intent().putExtra(PRODUCT_ID, result.getId()));
					finish();
				}
			}
		}).execute();
	}
}
