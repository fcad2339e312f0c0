/*
 * Shows the user's bookmarked portal apps in the activity's applist ListView and tracks whether
 * any bookmark was toggled while it was shown. The constructor fetches bookmarks through
 * PortalAppsManager, builds an AppListAdapter over them and wires row and star clicks in init. The
 * owner reads isBookmarkChanged afterwards and calls onDestroy when the activity goes away.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BookmarkListViewController {

	final ListView appListView;

	final AppListAdapter appListAdapater;

	final PortalAppsManager portalAppsManager;
	final Activity context;

	final ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * Set by either star callback and never reset here, so once true it stays true for this
	 * controller's life.
	 */
	boolean bookmarkChanged = false;

	/**
	 * The activity's content view must already hold a ListView with id applist, since the
	 * constructor looks it up and init sets its adapter on it.
	 */
	public BookmarkListViewController(final Activity context, PortalAppsManager portalAppsManager) {
		ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
		this.context = context;
		this.imageFetcher = application.createScopedImageFetcher();
		this.portalAppsManager = portalAppsManager;
		// grabBookMarks runs before getBookmarkApps so the adapter is built over the list it
		// produces.
		portalAppsManager.grabBookMarks();
		this.appListAdapater = new AppListAdapter(context, context.getLayoutInflater(), imageFetcher, portalAppsManager
				.getBookmarkApps().items(), portalAppsManager);
		this.appListView = (ListView) context.findViewById(R.id.applist);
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
				// The row view's tag is expected to be the adapter's ViewHolder; the id of its
				// AppInfo picks the app the splash screen opens.
				AppListAdapter.ViewHolder vh = (AppListAdapter.ViewHolder) v.getTag();
				AppInfo appInfo = vh.getAppInfo();
				SquareSplashActivityFactory.start(context, appInfo.getId());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		appListAdapater.setStarOnClickListener(new SquareItemStarClickListener(
				new SquareItemStarClickListener.OnStarClickListener() {

					@Override
					public void onStaredListener(AppInfo appInfo) {
						// Redraws the rows so the star state matches the bookmark change.
						appListAdapater.notifyDataSetChanged();
						bookmarkChanged = true;
					}

					@Override
					public void onUnStaredListener(AppInfo appInfo) {
						appListAdapater.notifyDataSetChanged();
						bookmarkChanged = true;
					}

				}, context, portalAppsManager));
	}

	public boolean isBookmarkChanged() {
		return bookmarkChanged;
	}

	public void onDestroy() {
		// Recycles the bitmaps held by the list's image views.
		ImageWorker.recycleImageViewChilds(appListView);
	}
}
