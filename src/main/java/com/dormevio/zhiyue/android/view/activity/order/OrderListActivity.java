/*
 * Lists the user's own shops through OrderAsyncTask's defined-order loading and shows an empty
 * text when there are none. A row tap, handled by OrderShopAdapter, and the header's create button
 * both use REQUEST_SHOP. Any RESULT_OK under that code reloads the list with refresh set. The
 * create button opens OrderDetailEditActivity for a new shop, passing isGroup and asking it to go
 * on to the first product.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own shops; a tap opens the shop's management
 * screen, and what changes there reloads the list. The header button creates a new
 * shop (a group-buy one when isGroup).
 */
public class OrderListActivity extends ZhiyueActivity {
	static final String IS_GROUP = "IS_GROUP";
	/**
	 * Shared by the adapter's row actions and the create button, so a successful return from
	 * either reloads the list.
	 */
	static final int REQUEST_SHOP = 1;

	OrderShopAdapter adapter;
	boolean isGroup;

	public static void start(Activity activity) {
		start(activity, false);
	}

	public static void start(Activity activity, boolean isGroup) {
		Intent intent = new Intent(activity, OrderListActivity.class);
		intent.putExtra(IS_GROUP, isGroup);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_simple_list);
		isGroup = getIntent().getBooleanExtra(IS_GROUP, false);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop);
		// The adapter starts empty and is filled by load. It also gets the header progress bar and
		// REQUEST_SHOP.
		adapter = new OrderShopAdapter(new ArrayList<OrderItemMeta>(0), "", true, true, this,
				((ZhiyueApplication) getApplication()).createScopedImageFetcher(),
				(android.widget.ProgressBar) findViewById(R.id.header_progress), REQUEST_SHOP);
		((ListView) findViewById(R.id.list_items)).setAdapter(adapter);
		TextView create = (TextView) findViewById(R.id.btn_header_right);
		create.setText(R.string.btn_post);
		create.setVisibility(View.VISIBLE);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null item id means a new shop; true asks the editor to go on to the first
				// product.
				OrderDetailEditActivity.start(getActivity(), null, isGroup, true, REQUEST_SHOP);
			}
		});
		// The first load passes false for refresh; reloads after a change pass true.
		load(false);
	}

	void load(boolean refresh) {
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).loadNewDefinedOrders(
				new OrderAsyncTask.DefinedOrderListCallback() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, OrderItemMetas result, int count, boolean hasMore) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// A fresh list is built each time. A failed or empty answer leaves it
						// empty, which clears the rows shown before.
						List<OrderItemMeta> shops = new ArrayList<OrderItemMeta>();
						if (result != null && result.getItems() != null) {
							shops.addAll(result.getItems());
						}
						adapter.setList(shops, hasMore);
						TextView empty = (TextView) findViewById(R.id.text_list_empty);
						// The empty text carries the error message when loading failed, and the
						// no-content message otherwise.
						empty.setText(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
								: getString(R.string.no_article_message));
						// Shown only when no shop is listed, so an error with rows present is not
						// shown.
						empty.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, refresh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOP && resultCode == RESULT_OK) {
			// Only a successful return reloads; a cancelled screen leaves the list as it is.
			load(true);
		}
	}
}
