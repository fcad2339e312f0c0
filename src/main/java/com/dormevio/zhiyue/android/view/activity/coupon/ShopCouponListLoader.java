/*
 * Loads one shop's coupons through CouponAsyncTask and shows them in a ListView, with a progress
 * bar visible while a load runs. The constructor builds the adapter with no list and starts the
 * first load at once; reload starts another load, optionally forcing a remote fetch. Each load
 * gets its own LoaderCallback. On failure it shows the exception and calls onFail; on success it
 * attaches the adapter, fills it with the items and calls onNewData. The progress bar is hidden in
 * both cases.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

import java.util.List;

public class ShopCouponListLoader {

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	final ListView listView;
	final ProgressBar refreshingView;

	final CouponAsyncTask couponAsyncTask;

	final String shopItemId;
	final int status;

	final ShopCouponListAdapter listAdapter;

	final Callback callback;

	public static interface Callback {

		void onNewData(CouponItemMetas coupons);

		void onFail(String message);

	}

	public ShopCouponListLoader(
			final Activity activity,
			ZhiyueModel zhiyueModel,
			ListView listView,
			ProgressBar refreshingView,

			String shopItemId,
			boolean canEdit,
			int REQUEST_CHECK, int status,
			Callback callback) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.listView = listView;
		this.refreshingView = refreshingView;
		this.couponAsyncTask = new CouponAsyncTask(zhiyueModel);

		this.shopItemId = shopItemId;
		this.status = status;

		this.callback = callback;

		// The adapter starts with a null list and is attached to the ListView only after a load
		// succeeds, so the list shows nothing until data arrives.
		this.listAdapter = new ShopCouponListAdapter(null, activity, shopItemId,
				canEdit, REQUEST_CHECK, refreshingView);

		// This must stay after every field assignment, because the callback of this load reads
		// listView, listAdapter, refreshingView and callback.
		reload(false);
	}

	public void reload(boolean forceRemote) {
		couponAsyncTask.loadShopCoupons(shopItemId, status, new LoaderCallback(), forceRemote);
	}

	class LoaderCallback implements CouponAsyncTask.CouponListCallback {

		@Override
		public void onBegin() {
			refreshingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(Exception ex, CouponItemMetas metas, int newCount) {
			// A non-null exception wins: metas is not read in that case, so a failed load leaves
			// the previous list on screen.
			if (ex != null) {
				Notice.noticeException(activity, ex);
				// callback may be null; the loader then only updates its own views.
				if (callback != null)
					callback.onFail(ex.getMessage());
			} else {
				List<CouponItemMeta> itemMetas = metas.getItems();

				// The adapter is set again on every successful load; it is the same adapter each
				// time, so this only has an effect the first time.
				listView.setAdapter(listAdapter);
				listAdapter.setList(itemMetas);

				if (callback != null)
					callback.onNewData(metas);
			}
			// Runs after both branches, so the progress bar shown in onBegin is hidden whether the
			// load failed or succeeded.
			refreshingView.setVisibility(View.GONE);
		}

	}

}
