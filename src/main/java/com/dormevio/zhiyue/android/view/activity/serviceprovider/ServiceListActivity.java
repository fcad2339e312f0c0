/*
 * The intent picks one of three sources. MINE loads the user's own products through
 * ServiceAccountAsync, a PROVIDER loads that provider's products, and otherwise CATEGORY_ID
 * selects service products of a category. load starts the request, and the shared callback hands
 * the answer to show, which rebuilds the products list and the adapter's labels together. onCreate
 * loads once, and onRestart loads again with the same provider and callback.
 */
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
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of one provider (the user's own when mine), or of one category; a tap opens the
 * service, or changes it when it is the user's own; coming back shows the list anew.
 */
public class ServiceListActivity extends BaseServiceActivity {
	static final String PROVIDER = "PROVIDER";
	/**
	 * MINE is read with a default of false, so the category start, which never puts it, does not
	 * count as mine.
	 */
	static final String MINE = "MINE";
	static final String CATEGORY_ID = "CATEGORY_ID";
	static final String CATEGORY_NAME = "CATEGORY_NAME";

	/**
	 * This list is kept index-aligned with the adapter's strings, because the click listener takes
	 * products.get(position) for the tapped row; show fills and clears both together.
	 */
	final List<ProductMeta> products = new ArrayList<ProductMeta>();
	ArrayAdapter<String> adapter;
	ProviderMeta provider;
	/**
	 * The callback is built once in onCreate and reused by onRestart, so every reload reports to
	 * the same show.
	 */
	GenericAsyncTask.Callback<ProductMetas> callback;

	public static void start(Activity activity, ProviderMeta provider, boolean mine) {
		Intent intent = new Intent(activity, ServiceListActivity.class);
		intent.putExtra(PROVIDER, provider);
		intent.putExtra(MINE, mine);
		activity.startActivity(intent);
	}

	public static void start(Activity activity, String categoryId, String categoryName) {
		Intent intent = new Intent(activity, ServiceListActivity.class);
		intent.putExtra(CATEGORY_ID, categoryId);
		intent.putExtra(CATEGORY_NAME, categoryName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_simple_list);
		provider = (ProviderMeta) getIntent().getSerializableExtra(PROVIDER);
		TextView title = (TextView) findViewById(R.id.header_title);
		// The title is the fixed own-services string when MINE is set, the provider's name for
		// another provider, and otherwise the category name from the second start.
		title.setText(provider != null ? (getIntent().getBooleanExtra(MINE, false) ? getString(R.string.service_forth_page)
				: provider.getName()) : getIntent().getStringExtra(CATEGORY_NAME));
		ListView list = (ListView) findViewById(R.id.list_items);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductMeta product = products.get(position);
				// In the mine case a tap opens the editing screen instead of the detail screen.
				if (getIntent().getBooleanExtra(MINE, false)) {
					ServiceProductEditActivity.start(getActivity(), product);
					return;
				}
				ServiceDetailInfoActivity.start(getActivity(), product, product.getProduct_id());
			}
		});
		callback = new GenericAsyncTask.Callback<ProductMetas>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ProductMetas result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				show(e, result);
			}
		};
		load(provider, callback);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		load(provider, callback);
	}

	/**
	 * MINE is checked first, so it wins even when a provider is also present.
	 */
	protected void load(ProviderMeta provider, GenericAsyncTask.Callback<ProductMetas> callback) {
		ServiceProviderAsync task = new ServiceProviderAsync(ZhiyueApplication.getApplication());
		if (getIntent().getBooleanExtra(MINE, false)) {
			new ServiceAccountAsync(ZhiyueApplication.getApplication()).loadFirstProducts(true, callback);
		} else if (provider != null) {
			task.loadFirstProviderProducts(true, provider.getProvider_id(), null, 0, callback);
		} else {
			task.loadFirstProducts(true, ServiceProviderManager.ProductType.SERVICE, null, 0,
					getIntent().getStringExtra(CATEGORY_ID), callback);
		}
	}

	void show(Exception e, ProductMetas result) {
		// Both lists are emptied first, so a failed reload leaves the list empty rather than
		// showing old rows.
		products.clear();
		adapter.clear();
		if (result != null && result.getData() != null) {
			for (ProductMeta product : result.getData()) {
				products.add(product);
				// Each row is the name and the price joined by two spaces; for example, a product
				// named Cleaning priced 50 shows as "Cleaning  50".
				adapter.add(product.getName() + "  " + product.getPrice());
			}
		}
		adapter.notifyDataSetChanged();
		TextView empty = (TextView) findViewById(R.id.text_list_empty);
		// An exception gives the load-failed text with its message; otherwise the no-content text
		// is prepared.
		empty.setText(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage() : getString(R.string.no_article_message));
		// The empty text shows only when no product came back, whether from an error, a null
		// result or an empty list.
		empty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
