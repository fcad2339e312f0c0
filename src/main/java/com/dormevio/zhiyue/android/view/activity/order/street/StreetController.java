/*
 * Drives the product list for one column's street, selected or group-buy by isGroup. onCreate
 * builds the list, and load fetches pages through the StreetManager in the background, using the
 * last network location fix. load rebuilds products from the returned street, keeping only this
 * column's products. Scrolling to the end asks for the next page while more is set and no load is
 * running. Any RESULT_OK from a child screen reloads the first page from the server.
 */
package com.dormevio.zhiyue.android.view.activity.order.street;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.StreetManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The street (selected shops) or the group-buy street of one column: loads the street's products
 * near the device's last fix through the StreetManager, the next page at the list's end, and lists
 * them as the product column does (name, price); a tap opens the product.
 */
public class StreetController extends ActivityController {
	final String clipId;
	final String clipName;
	final boolean isGroup;
	/**
	 * Backing list of the adapter: the adapter reads it directly, so changes show after
	 * notifyDataSetChanged.
	 */
	final List<OrderProductMeta> products = new ArrayList<OrderProductMeta>();
	ArrayAdapter<OrderProductMeta> adapter;
	boolean created;
	/**
	 * Set for the whole of a load, so onScroll can't start a second one.
	 */
	boolean loading;
	/**
	 * True only after a load that succeeded and reported a next cursor above zero.
	 */
	boolean more;

	public StreetController(Activity activity, String clipId, String clipName, boolean isGroup) {
		super(activity, null);
		this.clipId = clipId;
		this.clipName = clipName;
		this.isGroup = isGroup;
	}

	static StreetManager streetManager() {
		return ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getStreetManager();
	}

	/** The column with this id among the columns of the loaded streets, null when none has it. */
	public static ClipMeta getClipMeta(String clipId) {
		// Selected streets are searched before group-buy streets, and the first column whose id
		// matches is returned. A null clipId never matches.
		for (String type : new String[] { StreetManager.APP_STREET_TYPE_SELECTED, StreetManager.APP_STREET_TYPE_GROUP }) {
			List<ClipMeta> clips = streetManager().getStreetClips(type);
			if (clips == null) {
				continue;
			}
			for (ClipMeta clip : clips) {
				if (clip != null && clipId != null && clipId.equals(clip.getId())) {
					return clip;
				}
			}
		}
		return null;
	}

	String type() {
		return isGroup ? StreetManager.APP_STREET_TYPE_GROUP : StreetManager.APP_STREET_TYPE_SELECTED;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object invokeArgs) {
		super.onCreate(savedInstanceState, invokeArgs);
		((TextView) activity.findViewById(R.id.header_title)).setText(clipName);
		ListView list = (ListView) activity.findViewById(R.id.list_items);
		adapter = new ArrayAdapter<OrderProductMeta>(activity, R.layout.main_item_row, products) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = activity.getLayoutInflater().inflate(R.layout.main_item_row, parent, false);
				}
				OrderProductMeta product = getItem(position);
				((TextView) view.findViewById(R.id.item_title)).setText(product.getName());
				((TextView) view.findViewById(R.id.item_line)).setText(product.getPrice() == null ? "" : "¥" + product.getPrice());
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Loads when the last visible row reaches the end: first 10, visible 5, total 15
				// gives 15 >= 15. A total of 0 never triggers a load.
				if (more && !loading && total > 0 && first + visible >= total) {
					load(false, true);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderProductMeta product = products.get(position);
				OrderProductDetailInfoActivity.start(activity, product.getId(), false, false);
			}
		});
		created = true;
		load(false, false);
		return true;
	}

	/** The first page (expired: from the server), or with next the page after those listed. */
	void load(final boolean expired, final boolean next) {
		AMapLocation fix = LocationManagerProxy.getInstance(activity).getLastKnownLocation(LocationProviderProxy.AMapNetwork);
		// With no fix the location is null. Otherwise it is latitude, comma, longitude, as in
		// "30.5,114.3".
		final String latlon = fix == null ? null : fix.getLatitude() + "," + fix.getLongitude();
		loading = true;
		new AsyncTask<Void, Void, StreetMeta>() {
			Exception error;

			@Override
			protected void onPreExecute() {
				activity.findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected StreetMeta doInBackground(Void... params) {
				try {
					if (next) {
						// loadMore adds the page to the manager's cache. getItems then returns
						// every cached page, so the list below is rebuilt from all of them.
						streetManager().loadMore(type(), latlon, null, new ContentProviderTemplateMethod.ExcuteTrace(), isGroup);
						return streetManager().getItems(type());
					}
					return streetManager().loadNew(type(), latlon, null, expired, new ContentProviderTemplateMethod.ExcuteTrace(),
							isGroup);
				} catch (Exception e) {
					error = e;
					// a page that failed keeps those listed
					return next ? streetManager().getItems(type()) : null;
				}
			}

			@Override
			protected void onPostExecute(StreetMeta meta) {
				activity.findViewById(R.id.header_progress).setVisibility(View.GONE);
				loading = false;
				more = error == null && meta != null && meta.getLongNext() > 0;
				products.clear();
				if (meta != null && meta.getProducts() != null) {
					for (OrderProductMeta product : meta.getProducts()) {
						// A product is kept when no column is set, when it has no shop, or when
						// its shop's column id equals clipId.
						if (clipId == null || product.getShop() == null || clipId.equals(product.getShop().getClipId())) {
							products.add(product);
						}
					}
				}
				adapter.notifyDataSetChanged();
				TextView empty = (TextView) activity.findViewById(R.id.text_list_empty);
				empty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
				// The empty text is set on every load but is only visible when nothing is listed.
				empty.setText(error != null ? activity.getString(R.string.load_data_failed) : activity.getString(R.string.no_article_message));
			}
		}.execute();
	}

	@Override
	public void onResume(Object invokeArgs, boolean reEntry) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// expired true makes loadNew go to the server rather than reuse what is cached.
			load(true, false);
		}
	}

	@Override
	public void finish() {
		activity.finish();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean isCreated() {
		// Set at the end of onCreate, just before the first load starts.
		return created;
	}
}
