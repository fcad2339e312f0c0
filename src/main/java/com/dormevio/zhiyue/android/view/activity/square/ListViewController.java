/*
 * Drives the applist pull-to-refresh list of portal apps with paging through PortalAppInfoLoader.
 * init shows local data first via loadNewCallback, pull-to-refresh calls refresh with the same
 * callback, and the load-more footer calls loadMore with locaMoreCallback. A single loading flag,
 * set in each callback's beforeLoad and cleared at the start of handle, keeps a new refresh or
 * load-more from starting while one is in flight. resetFooter chooses the footer state from the
 * latest AppInfos.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppInfos;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ListViewController {

	final Activity context;

	final LoadMoreListView appListView;

	final AppListAdapter appListAdapater;

	final PortalAppsManager portalAppsManager;
	final ZhiyueScopedImageFetcher imageFetcher;
	final PortalAppInfoLoader appInfosLoader;

	/**
	 * True between a callback's beforeLoad and its handle; onRefresh and onLoadMore check it
	 * before starting a load.
	 */
	boolean loading = false;

	/**
	 * Serves both the local-first load and pull-to-refresh. On success the adapter is replaced
	 * with result.apps, an exception with a message is shown as such, and anything else, such as a
	 * null apps list without an exception, gets a generic failure notice.
	 */
	PortalAppInfoLoader.Callback loadNewCallback = new PortalAppInfoLoader.Callback() {
		@Override
		public void handle(PortalAppInfoLoader.Result result) {
			onFinishLoading();
			// Ends the pull spinner whatever the outcome.
			appListView.onRefreshComplete();
			if (result.e == null && result.apps != null) {
				appListAdapater.reset(result.apps.items());
				resetFooter(result.apps);
			} else if (result.e != null && result.e.getMessage() != null) {
				Notice.noticeException(context, result.e);
			} else {
				Notice.notice(context, "获取数据失败");
			}
		}

		@Override
		public void beforeLoad() {
			setLoading(true);
		}
	};
	PortalAppInfoLoader.Callback locaMoreCallback = new PortalAppInfoLoader.Callback() {
		@Override
		public void handle(PortalAppInfoLoader.Result result) {
			onFinishLoading();
			// A load that succeeds but adds nothing (newCount 0) falls through to the generic
			// failure notice.
			if (result.e == null && result.newCount > 0) {
				// Reads the full list from the manager rather than from the result, so the adapter
				// gets every page loaded so far, not just the new one.
				AppInfos appInfos = portalAppsManager.getPortalApps();
				appListAdapater.reset(appInfos.items());
				resetFooter(appInfos);
			} else if (result.e != null && result.e.getMessage() != null) {
				Notice.noticeException(context, result.e);
			} else {
				Notice.notice(context, "获取数据失败");
			}
		}

		@Override
		public void beforeLoad() {
			setLoading(true);
		}
	};

	final SquareItemStarClickListener.OnStarClickListener onStarClickListener;

	public ListViewController(Activity context, PortalAppsManager portalAppsManager, PortalAppInfoLoader appInfosLoader,
			SquareItemStarClickListener.OnStarClickListener onStarClickListener) {
		this.onStarClickListener = onStarClickListener;
		ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
		this.context = context;
		this.imageFetcher = application.createScopedImageFetcher();
		this.portalAppsManager = portalAppsManager;
		this.appInfosLoader = appInfosLoader;
		// The adapter starts with no items; the first loadNewCallback fills it.
		this.appListAdapater = new AppListAdapter(context, context.getLayoutInflater(), imageFetcher, null,
				portalAppsManager);
		this.appListView = (LoadMoreListView) context.findViewById(R.id.applist);
		init();
	}

	private void init() {
		appListView.setAdapter(appListAdapater);
		appListAdapater.setItemOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				AppListAdapter.ViewHolder vh = (AppListAdapter.ViewHolder) v.getTag();
				AppInfo appInfo = vh.getAppInfo();
				SquareSplashActivityFactory.start(context, appInfo.getId());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		appListAdapater.setStarOnClickListener(new SquareItemStarClickListener(onStarClickListener, context, portalAppsManager));

		appListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When a load is already running the refresh is ended at once so the pull
				// indicator does not stay open.
				if (!isLoading()) {
					appInfosLoader.refresh(loadNewCallback);
				} else {
					appListView.onRefreshComplete();
				}
			}
		});

		appInfosLoader.loadLocalFirst(loadNewCallback);
		// Puts the footer in its no-data state; a successful callback later calls resetFooter with
		// the loaded list.
		resetFooter(null);
	}

	/**
	 * A null list means no data; otherwise hasMore picks between installing a load-more listener
	 * and showing the no-more-data footer.
	 */
	private void resetFooter(AppInfos portalApps) {
		if (portalApps != null) {
			if (portalApps.hasMore()) {
				appListView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public boolean onLoadMore() {
						if (!isLoading()) {
							appInfosLoader.loadMore(locaMoreCallback);
							return true;
						} else {
							return false;
						}
					}
				});
			} else {
				appListView.setNoMoreData();
			}
		} else {
			appListView.setNoData();
		}
	}

	private void onFinishLoading() {
		setLoading(false);
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	private boolean isLoading() {
		return this.loading;
	}

	public void notifyDataSetChanged() {
		appListAdapater.notifyDataSetChanged();
	}

}
