/*
 * Lists the shop's products of one kind and lets each be edited. The extras from start (or fill)
 * are read again for every edit, so the edit screen gets the same shop details. load fetches the
 * products by item id and type, and refills two parallel lists: products and the adapter's display
 * strings. Returning from an edit reloads the list and passes RESULT_OK on with the item id. In
 * plain mode the add button opens CreateProductPopWindow and reloads when it closes. isGroup
 * decides the type and which add path runs.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain products of the user's shop, offline ones included: a tap edits one, the header button
 * offers to add one or the group buys (CreateProductPopWindow). Any change reloads the list and is
 * passed back with RESULT_OK.
 */
public class ShopProductListActivity extends ZhiyueActivity {
	/**
	 * Intent extra keys; PRODUCT_ID is read only by the add button when isGroup is true.
	 */
	static final String PRODUCT_ID = "PRODUCT_ID";
	static final String ITEM_ID = "ITEM_ID";
	static final String SHOP_IMAGE_ID = "SHOP_IMAGE_ID";
	static final String SHOP_NAME = "SHOP_NAME";
	static final String SHOP_SALES = "SHOP_SALES";
	static final String SHOP_SCORE = "SHOP_SCORE";
	static final String CAN_PAY = "CAN_PAY";
	static final String CAN_CASH = "CAN_CASH";
	/**
	 * Request code for the edit screen; onActivityResult reloads only for it.
	 */
	static final int REQUEST_EDIT = 1;

	/**
	 * Kept index-aligned with the adapter's strings, so a tapped position picks the matching
	 * product.
	 */
	final List<OrderProductMeta> products = new ArrayList<OrderProductMeta>();
	ArrayAdapter<String> adapter;

	public static void start(Activity activity, String itemId, String shopImageId, String shopName, String shopSalesVolume,
			String shopScore, boolean canPay, boolean canCash, int requestCode) {
		// start passes no product id; fill also accepts one for callers that need it.
		activity.startActivityForResult(fill(new Intent(activity, ShopProductListActivity.class), null, itemId,
				shopImageId, shopName, shopSalesVolume, shopScore, canPay, canCash), requestCode);
	}

	static Intent fill(Intent intent, String productId, String itemId, String shopImageId, String shopName,
			String shopSalesVolume, String shopScore, boolean canPay, boolean canCash) {
		intent.putExtra(PRODUCT_ID, productId);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(SHOP_IMAGE_ID, shopImageId);
		intent.putExtra(SHOP_NAME, shopName);
		intent.putExtra(SHOP_SALES, shopSalesVolume);
		intent.putExtra(SHOP_SCORE, shopScore);
		intent.putExtra(CAN_PAY, canPay);
		intent.putExtra(CAN_CASH, canCash);
		return intent;
	}

	/** Whether the products listed and added are group-buy ones. */
	protected boolean isGroup() {
		// False here, so this screen lists plain products and adds through the popup.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_product_list);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra(SHOP_NAME));
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit(products.get(position).getId());
			}
		});
		findViewById(R.id.lay_btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// In group mode the add button edits the product from the PRODUCT_ID extra instead
				// of showing the popup.
				if (isGroup())
					edit(intent.getStringExtra(PRODUCT_ID));
				else {
					CreateProductPopWindow popup = new CreateProductPopWindow(getActivity(), intent.getStringExtra(ITEM_ID),
							intent.getStringExtra(SHOP_IMAGE_ID), intent.getStringExtra(SHOP_NAME),
							intent.getStringExtra(SHOP_SALES), intent.getStringExtra(SHOP_SCORE),
							intent.getBooleanExtra(CAN_PAY, false), intent.getBooleanExtra(CAN_CASH, false));
					// its group query leaves the shop's group buys in the products' cache that the form reads
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							load();
						}
					});
					popup.showPopupWindow(v);
				}
			}
		});
		load();
	}

	/**
	 * A null productId (from an empty PRODUCT_ID) is passed through unchanged to the edit screen,
	 * along with every shop extra and the group flag.
	 */
	void edit(String productId) {
		Intent intent = getIntent();
		OrderProductDetailEditActivity.start(getActivity(), productId, intent.getStringExtra(ITEM_ID),
				intent.getStringExtra(SHOP_IMAGE_ID), intent.getStringExtra(SHOP_NAME), intent.getStringExtra(SHOP_SALES),
				intent.getStringExtra(SHOP_SCORE), intent.getBooleanExtra(CAN_PAY, false),
				intent.getBooleanExtra(CAN_CASH, false), isGroup(), REQUEST_EDIT);
	}

	/**
	 * The type argument is the group order type or the plain product type as a string. The item id
	 * comes from the launching intent.
	 */
	void load() {
		new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).loadOrderProducts(
				getIntent().getStringExtra(ITEM_ID), true, false, false, null, null,
				String.valueOf(isGroup() ? com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta.ORDER_GROUP_TYPE
						: OrderProductMeta.PRODUCT_TYPE_NORMAL),
				null, new GenericAsyncTask.Callback<OrderProductMetas>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, OrderProductMetas result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// Both lists are cleared before refilling, so a failed or null result
						// leaves the list empty rather than stale.
						products.clear();
						adapter.clear();
						for (int i = 0; result != null && i < result.size(); i++) {
							OrderProductMeta product = result.get(i);
							products.add(product);
							// Each row reads name, price, then stock in brackets; for example "Tea
							// 3.5  (10)".
							adapter.add(product.getName() + "  " + product.getPrice() + "  (" + product.getStock() + ")");
						}
						adapter.notifyDataSetChanged();
						TextView empty = (TextView) findViewById(R.id.text_list_empty);
						// The empty view shows the error when the load failed and the plain empty
						// message otherwise; it is visible only when nothing was listed.
						empty.setText(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
								: getString(R.string.no_article_message));
						empty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT) {   // also back from the group list, which left its products in the cache
			// Only a successful edit marks this screen's result, but the list is reloaded either
			// way.
			if (resultCode == RESULT_OK)
				setResult(RESULT_OK, new Intent().putExtra(ITEM_ID, getIntent().getStringExtra(ITEM_ID)));
			load();
		}
	}
}
