/*
 * Connects the applist LoadMoreListView to an AppListAdapter and a PortalAppInfoLoader.
 * Construction wires the row and star clicks and starts a local-first load. Until a result
 * arrives, the list has pull-to-refresh disabled and a no-more-data footer. Both load callbacks
 * set a loading flag in beforeLoad and clear it in handle, and pull-to-refresh and load-more skip
 * a request while that flag is set. The caller's optional LoadCallbacks run first in each handle,
 * before the list changes.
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
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.square.AppListAdapter.ViewHolder;
import com.dormevio.zhiyue.android.view.activity.square.PortalAppInfoLoader.Result;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.List;

public class AppListViewController {

	public static interface LoadCallback {

		void handle(Result result);
	}

	final Activity context;
	final PortalAppsManager portalAppsManager;
	final ZhiyueScopedImageFetcher imageFetcher;
	final PortalAppInfoLoader appInfosLoader;
	final AppListAdapter appListAdapater;
	final LoadMoreListView appListView;

	final SquareItemStarClickListener.OnStarClickListener onStarClickListener;

	/**
	 * Either extra callback may be null and is then skipped.
	 */
	final LoadCallback loadNewCallbackEx;
	final LoadCallback loadMoreCallbackEx;

	public AppListViewController(Activity context, PortalAppsManager portalAppsManager,
			PortalAppInfoLoader appInfosLoader, SquareItemStarClickListener.OnStarClickListener onStarClickListener,
			LoadCallback loadNewCallbackEx, LoadCallback loadMoreCallbackEx) {
		this.onStarClickListener = onStarClickListener;
		ZhiyueApplication app = (ZhiyueApplication) context.getApplication();
		this.context = context;
		this.imageFetcher = app.createScopedImageFetcher();
		this.portalAppsManager = portalAppsManager;
		this.appInfosLoader = appInfosLoader;
		// Starts with a null list, so the view shows no rows until the first load succeeds.
		this.appListAdapater = new AppListAdapter(context, context.getLayoutInflater(), imageFetcher, null,
				portalAppsManager);
		this.appListView = (LoadMoreListView) context.findViewById(R.id.applist);

		this.loadNewCallbackEx = loadNewCallbackEx;
		this.loadMoreCallbackEx = loadMoreCallbackEx;

		// Field initializers have already run at this point, so loadNewCallback and
		// locaMoreCallback exist when init hands them to the loader.
		init();
	}

	public void onDestroy() {
		ImageWorker.recycleImageViewChilds(this.appListView);
	}

	private void init() {
		this.appListView.setAdapter(appListAdapater);

		appListAdapater.setItemOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				AppInfo info = holder.getAppInfo();
				SquareSplashActivityFactory.start(context, info.getId());
			}
		});

		appListAdapater.setStarOnClickListener(new SquareItemStarClickListener(onStarClickListener, context,
				portalAppsManager));

		this.appListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// While a load is running, the pull is ended right away instead of starting a
				// second request.
				if (!isLoading()) {
					appInfosLoader.refresh(loadNewCallback);
				} else {
					appListView.onRefreshComplete();
				}
			}
		});

		this.appInfosLoader.loadLocalFirst(loadNewCallback);
		this.resetFooter(null);
		this.setPullToRefreshEnabled(false);
		this.setNoMoreData();
	}

	/**
	 * A null argument shows the no-data footer; otherwise hasMore decides between a load-more
	 * listener and the no-more-data footer.
	 */
	private void resetFooter(AppInfos appInfos) {
		if (appInfos != null) {
			if (appInfos.hasMore()) {
				this.appListView.setMore(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public boolean onLoadMore() {
						// Returning false when a load is already running reports that no load-more
						// was started.
						if (!isLoading()) {
							appInfosLoader.loadMore(locaMoreCallback);
							return true;
						}

						return false;
					}
				});
			} else {
				this.appListView.setNoMoreData();
			}
		} else {
			this.appListView.setNoData();
		}
	}

	private void onFinishLoading() {
		this.setLoading(false);
	}

	boolean loading = false;

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	private boolean isLoading() {
		return this.loading;
	}

	PortalAppInfoLoader.Callback locaMoreCallback = new PortalAppInfoLoader.Callback() {

		@Override
		public void beforeLoad() {
			setLoading(true);
		}

		@Override
		public void handle(Result result) {
			if (loadMoreCallbackEx != null) {
				loadMoreCallbackEx.handle(result);
			}

			onFinishLoading();

			// Rows come from the manager's full app list rather than from the result. The footer
			// is reset from that list even on failure.
			AppInfos appInfos = portalAppsManager.getPortalApps();
			// A page with no new apps counts as a failure: newCount 0 shows the generic notice and
			// keeps the current rows.
			if (result.e != null || result.newCount <= 0) {
				// The exception's own notice is used only when it has a message; otherwise the
				// generic notice appears.
				if ((result.e != null) && (result.e.getMessage() != null))
					Notice.noticeException(context, result.e);
				else
					Notice.notice(context, "获取数据失败");
			} else {
				appListAdapater.reset(appInfos.items());
			}

			resetFooter(appInfos);
		}
	};

	PortalAppInfoLoader.Callback loadNewCallback = new PortalAppInfoLoader.Callback() {

		@Override
		public void beforeLoad() {
			setLoading(true);
		}

		@Override
		public void handle(Result result) {
			if (loadNewCallbackEx != null) {
				loadNewCallbackEx.handle(result);
			}

			onFinishLoading();
			// Ends the pull indicator on every result, success or failure.
			appListView.onRefreshComplete();

			// On failure the existing rows and footer stay as they were; only success replaces
			// both from result.apps.
			if (result.e != null || result.apps == null) {
				if ((result.e != null) && (result.e.getMessage() != null))
					Notice.noticeException(context, result.e);
				else
					Notice.notice(context, "获取数据失败");
			} else {
				appListAdapater.reset(result.apps.items());
				resetFooter(result.apps);
			}
		}
	};

	public void notifyDataSetChanged() {
		this.appListAdapater.notifyDataSetChanged();
	}

	public void reset(List<AppInfo> appInfoList) {
		this.appListAdapater.reset(appInfoList);
	}

	public final void setPullToRefreshEnabled(boolean f) {
		this.appListView.setMode(Mode.DISABLED);
	}

	public final void setNoMoreData() {
		this.appListView.setNoMoreData();
	}

	/**
	 * Unlike a pull, this starts a refresh without checking the loading flag.
	 */
	public void refreshAppInfos() {
		this.appInfosLoader.refresh(this.loadNewCallback);
	}
}
