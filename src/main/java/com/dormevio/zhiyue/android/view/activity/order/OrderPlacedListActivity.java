/*
 * Lists the orders of one side and one status and opens the chosen one in
 * OrderPlacedDetailActivity. The side and status come from the intent; when the status is 0, the
 * tag view picks it, and each tag change stores the new status and calls load. load asks the order
 * manager for the first page and rebuilds two parallel lists, the orders and the adapter's row
 * strings, so a tapped row's position indexes its order. A detail screen returning RESULT_OK
 * triggers a reload.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The orders of one kind (type "1": the orders the user placed; another type: those placed at the
 * user's shops) and status; with status 0 the status tabs choose it. A row shows the shop, the
 * amount and the date, a tap opens the order.
 */
public class OrderPlacedListActivity extends ZhiyueActivity {
	static final String TYPE = "TYPE";
	static final String STATUS = "STATUS";
	/**
	 * Passed to loadNew as a string; only this first page is requested.
	 */
	static final String PAGE_SIZE = "20";
	static final int REQUEST_DETAIL = 1;

	/**
	 * Kept in the same order as the adapter's strings, so a list position is also an index into
	 * here.
	 */
	final List<OrderOrderMeta> orders = new ArrayList<OrderOrderMeta>();
	ArrayAdapter<String> adapter;
	OrderPlacedListTagView tagView;
	String type;
	/**
	 * Read by load each time it runs, so it must be updated before load is called.
	 */
	int status;

	public static void start(Activity activity, String type, int status) {
		Intent intent = new Intent(activity, OrderPlacedListActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra(STATUS, status);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_placed_list);
		type = getIntent().getStringExtra(TYPE);
		status = getIntent().getIntExtra(STATUS, 0);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_orders);
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The side is passed through, so the detail screen offers the actions of the same
				// side.
				OrderPlacedDetailActivity.startForResult(getActivity(), orders.get(position).getOrderId(), type,
						REQUEST_DETAIL);
			}
		});
		tagView = new OrderPlacedListTagView(this, new OrderPlacedListTagView.TagChangeCallback() {
			@Override
			public void handle(int newStatus, String name) {
				// Set before load, since load reads the field, not the callback argument.
				status = newStatus;
				load();
			}
		});
		// With status 0 this method does not load; loading waits for the tag view's callback.
		if (status == 0) {
			// true when the list shows the buyer's own orders.
			tagView.initView(OrderPlacedDetailActivity.TYPE_PLACED.equals(type), savedInstanceState);
		} else {
			load();
		}
	}

	void load() {
		new GenericAsyncTask<OrderOrderMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
						.getOrderPlacedListManager().loadNew(type, String.valueOf(status), PAGE_SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderOrderMetas>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderOrderMetas result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// Both lists are cleared together and refilled in one loop so they stay aligned; a
				// failed or empty result leaves them empty.
				orders.clear();
				adapter.clear();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				if (result != null && result.getItems() != null) {
					for (OrderOrderMeta order : result.getItems()) {
						orders.add(order);
						// A row is the title and amount, then the creation time on a second line.
						adapter.add(order.getTitle() + "  " + order.getAmount() + "\n"
								+ format.format(new Date(order.getCreateTime())));
					}
				}
				adapter.notifyDataSetChanged();
				TextView empty = (TextView) findViewById(R.id.text_list_empty);
				// The error message shows only when there was an exception; otherwise the no-items
				// text shows. Either one is visible only when there are no orders.
				empty.setText(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
						: getString(R.string.no_article_message));
				empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}).execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// tagView is created in every onCreate, so it is present whenever state is saved.
		tagView.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			load();
		}
	}
}
