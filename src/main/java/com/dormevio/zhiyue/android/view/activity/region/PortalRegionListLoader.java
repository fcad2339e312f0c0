/*
 * Loads portal regions page by page into a pull-to-refresh LoadMoreListView through a single
 * RegionAsyncTask. The constructor wires the refresh and scroll listeners and starts the first
 * load. Every response passes through LoaderCallback, which forwards it to the caller's Callback,
 * stores it as lastResult and resets the footer so that the next load-more continues from it.
 * Whether location is used is read once from user settings at construction and reused for every
 * later refresh.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PortalRegionListLoader {

	final ZhiyueModel zhiyueModel;
	final ZhiyueApplication application;
	final LoadMoreListView listView;
	final RegionAsyncTask asyncTask;
	final Callback callback;
	final String appId;
	/**
	 * Location string sent with requests; reload sends an empty string instead when region
	 * location is off, but load-more always sends this value.
	 */
	String lbs;

	final View refreshingView;
	View refreshButton;

	/**
	 * Most recent page, handed back to loadMorePortalRegions to fetch the next one; null until the
	 * first successful load.
	 */
	PortalRegions lastResult = null;

	public PortalRegionListLoader(ZhiyueModel zhiyueModel,
			ZhiyueApplication application, LoadMoreListView listView, View refreshButton,
			 View refreshingView, String appId,
			String lbs, Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.application = application;
		this.listView = listView;
		this.refreshButton = refreshButton;
		this.refreshingView = refreshingView;
		this.asyncTask = new RegionAsyncTask(zhiyueModel, application);
		this.callback = callback;
		this.appId = appId;
		this.lbs = lbs;

		UserSettings userSettings = application.getUserSettings();
		final boolean regionLocation = userSettings.getRegionLocation(application.getDeviceId_2());
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a load-more is running starts no new load; it only ends the refresh
				// animation.
				if (!isDataLoading()) {
					reload(regionLocation);
				} else {
					destroy();
				}
			}
		});

		this.listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		reload(regionLocation);
	}

	/**
	 * handle passes lastOne here: false sets the footer to no more data, while true installs a
	 * load-more listener that starts a request and returns true, or returns false while a load or
	 * refresh is running.
	 */
	private void resetFooter(boolean remain) {
		if (!remain) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				public boolean onLoadMore() {
					boolean success = false;
					if (!isDataLoading() && !isRefreshing()) {
						asyncTask.loadMorePortalRegions(
									appId,
									lbs,
									lastResult,
									new LoaderCallback());

						success = true;
					}
					return success;
				}
			});
		}
	}

	/**
	 * With location off an empty lbs is sent; the flag itself is passed along in both cases.
	 */
	public void reload(boolean regionLocation) {
		if (regionLocation) {
			asyncTask.loadNewPortalRegions(appId, lbs, new LoaderCallback(),
					regionLocation);
		} else {
			asyncTask.loadNewPortalRegions(appId, "",
					new LoaderCallback(), regionLocation);
		}
	}

	private boolean isDataLoading() {
		return listView.isLoadingMore();
	}

	private boolean isRefreshing() {
		return listView.isRefreshing();
	}

	private void destoryLoading() {
		// Ends the pull-to-refresh only when one is in progress.
		if (isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void destroy() {
		destoryLoading();
	}

	class LoaderCallback implements RegionAsyncTask.PortalRegionListCallback {
		@Override
		public void onBegin() {
			// Puts the list into its loading state and swaps the refresh button for the progress
			// view; either view may be null.
			listView.setLoadingData();
			if(refreshButton!=null){
				refreshButton.setVisibility(View.GONE);
			}
			if(refreshingView!=null){
				refreshingView.setVisibility(View.VISIBLE);
				
			}
		}

		public void handle(Exception error, PortalRegions result, int i,
				boolean lastOne) {
			// On error only onFail runs, so lastResult and the footer keep their previous state.
			if (error != null) {
				callback.onFail(error.getMessage());
			} else {
				callback.onNewData(result, lastOne);
				lastResult = result;
				resetFooter(lastOne);
			}
			// Runs on both paths: ends any refresh and restores the refresh button in place of the
			// progress view.
			destoryLoading();
			if(refreshingView!=null){
			refreshingView.setVisibility(View.GONE);
			}
			if(refreshButton!=null){
			refreshButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Receives each page, with its lastOne flag, and error messages from LoaderCallback.
	 */
	public static interface Callback {
		void loading();

		void onNewData(PortalRegions result, boolean lastOne);

		void onFail(String error);
	}

}
