/*
 * onCreate builds the list and asks the subclass to load its provider through loadProvider. The
 * handle passed in hides the progress bar and, on success, calls showProvider. showProvider
 * records the provider, writes its text block and then fetches the provider's first page of
 * services. It fills the adapter's labels and the listed products side by side, so a tapped row's
 * position finds its product. isMine decides whether the header keeps the fixed own-profile title
 * or takes the provider's name.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider's profile: name, description and contacts, then the provider's services. The
 * subclass says whose provider it is (loadProvider, isMine) and how many services to list.
 */
public abstract class BaseServicePersonProviderInfoActivity extends BaseServiceActivity {

	/** Receives the provider that loadProvider fetched (null data when it failed). */
	public interface LoadProviderHandle {
		/**
		 * Called before the load starts; the base class uses it to show the progress bar.
		 */
		void onBegin();

		/**
		 * A non-null e or a null provider is treated as failure: it only raises a notice and
		 * nothing is shown.
		 */
		void handle(Exception e, ProviderMeta provider);
	}

	protected TextView info;
	/**
	 * Row labels; each entry matches the ProductMeta at the same index in listed.
	 */
	protected ArrayAdapter<String> adapter;
	/**
	 * Set by showProvider; stays null until the provider has loaded.
	 */
	protected ProviderMeta provider;
	/**
	 * Kept in step with the adapter, so a click position maps straight to a product.
	 */
	protected final List<ProductMeta> listed = new ArrayList<ProductMeta>();

	public abstract void loadProvider(LoadProviderHandle handle);

	public abstract boolean isMine();

	/** How many services are listed; any number by default. */
	protected int maxProductShow() {
		// Integer.MAX_VALUE means the whole first page is listed; a subclass can return a smaller
		// cap.
		return Integer.MAX_VALUE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_simple_list);
		if (isMine()) {
			((TextView) findViewById(R.id.header_title)).setText(R.string.service_forth_page);
		}
		info = (TextView) findViewById(R.id.text_list_info);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.list_items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on listed and the adapter holding the same order and count.
				ProductMeta product = listed.get(position);
				ServiceDetailInfoActivity.start(getActivity(), product, product.getProduct_id());
			}
		});
		loadProvider(new LoadProviderHandle() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ProviderMeta result) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null || result == null) {
					Notice.notice(getActivity(), getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				showProvider(result);
			}
		});
	}

	protected void showProvider(ProviderMeta result) {
		provider = result;
		if (!isMine()) {
			((TextView) findViewById(R.id.header_title)).setText(result.getName());
		}
		StringBuilder text = new StringBuilder();
		// A null name becomes empty text, and each further part starts on its own line. Each
		// detail adds its phone and its place only where they are set.
		text.append(result.getName() == null ? "" : result.getName());
		if (result.getDescription() != null) {
			text.append('\n').append(result.getDescription());
		}
		if (result.getDetail() != null) {
			for (ProviderDetailMeta detail : result.getDetail()) {
				if (detail.getTelephone() != null) {
					text.append('\n').append(detail.getTelephone());
				}
				if (detail.getLocation_where() != null) {
					text.append('\n').append(detail.getLocation_where());
				}
			}
		}
		info.setText(text);
		info.setVisibility(View.VISIBLE);
		// Only the first page of products is requested.
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviderProducts(true, result.getProvider_id(), null, 0,
				new GenericAsyncTask.Callback<ProductMetas>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProductMetas products, int count) {
						// Both lists are cleared even on failure, so an error leaves an empty list
						// rather than stale rows.
						adapter.clear();
						listed.clear();
						List<ProductMeta> data = products == null ? null : products.getData();
						if (data != null) {
							// Stops at whichever is smaller, the page size or maxProductShow(): 8
							// services with a cap of 3 list the first 3.
							for (int i = 0; i < data.size() && i < maxProductShow(); i++) {
								ProductMeta p = data.get(i);
								listed.add(p);
								// The label is the name, two spaces, then the price.
								adapter.add(p.getName() + "  " + p.getPrice());
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}
