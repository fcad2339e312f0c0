package com.dormevio.zhiyue.android.view.activity.serviceprovider;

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
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's service orders: those placed (TYPE_MY_ORDER) or, for a provider, those received
 * (TYPE_MY_ORDER_RECEIVE). A row shows the order's date, services and contact; a tap opens the
 * order with its code.
 */
public class ServiceOrderListActivity extends BaseServiceActivity {
	public static final String TYPE_MY_ORDER = "order_service_type_my_order_";
	public static final String TYPE_MY_ORDER_RECEIVE = "order_service_type_my_order_receive";
	static final String TYPE = "TYPE";

	final List<OrderDetailDataMeta> orders = new ArrayList<OrderDetailDataMeta>();
	ArrayAdapter<String> adapter;

	public static void start(Activity activity, String type) {
		Intent intent = new Intent(activity, ServiceOrderListActivity.class);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	protected String getType() {
		return getIntent().getStringExtra(TYPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_simple_list);
		((TextView) findViewById(R.id.header_title)).setText(TYPE_MY_ORDER_RECEIVE.equals(getType()) ? "收到的预约" : "我的预约");
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServicePayResultActivity.start(getActivity(), orders.get(position).getOrder_id());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		GenericAsyncTask.Callback<OrderDetailMetas> callback = new GenericAsyncTask.Callback<OrderDetailMetas>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderDetailMetas result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				show(e, result);
			}
		};
		ServiceAccountAsync task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		if (TYPE_MY_ORDER_RECEIVE.equals(getType())) {
			task.loadFirstInOrders(true, null, callback);
		} else {
			task.loadFirstOrderListMetas(true, null, callback);
		}
	}

	void show(Exception e, OrderDetailMetas result) {
		orders.clear();
		adapter.clear();
		if (result != null && result.getData() != null) {
			for (OrderDetailDataMeta order : result.getData()) {
				orders.add(order);
				StringBuilder row = new StringBuilder();
				row.append(order.getDate_added() == null ? "" : order.getDate_added());
				if (order.getProducts() != null) {
					for (ProductMeta product : order.getProducts()) {
						row.append('\n').append(product.getName());
					}
				}
				if (order.getShipping_fullname() != null) {
					row.append('\n').append(order.getShipping_fullname()).append("  ")
							.append(order.getShipping_telephone() == null ? "" : order.getShipping_telephone());
				}
				adapter.add(row.toString());
			}
		}
		adapter.notifyDataSetChanged();
		TextView empty = (TextView) findViewById(R.id.text_list_empty);
		empty.setText(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage() : getString(R.string.no_article_message));
		empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
