/*
 * Guide step that lists regions for the user's position and lets them pick one. On inflate it
 * chooses which model and app id to query, using the parent context's model for a regional
 * sub-app. It then uses the position already held by a FixNavActivity host: with a position it
 * loads the list at once, and without one it shows a failure dialog for two seconds, then a
 * tap-to-retry panel. A retry asks RegionLocationController for a fresh position, and its
 * callbacks either load the list or show the panel again. getRegionId reads the selection from the
 * adapter.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionGuideListAdapter;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListLoader;
import com.dormevio.zhiyue.android.view.activity.region.RegionLocationController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class FragmentGuideLocation extends FragmentGuideBase {

	PortalRegionGuideListAdapter adapter;
	PortalRegionListLoader loader;
	/**
	 * Model and app id used by the region query; inflateContent replaces both for a regional
	 * sub-app.
	 */
	ZhiyueModel zhiyueModel;
	String appId;

	private View view;
	/**
	 * Position as "longitude,latitude", or null until a position is obtained; later loads reuse
	 * the last stored value.
	 */
	String lbs;
	RegionLocationController regionLocationController;

	@Override
	protected void inflateContent(FrameLayout flContainer,
			TextView title) {

		title.setText("选择您的地区");

		view = View
				.inflate(getActivity(), R.layout.content_fragment_location, null);
		adapter = new PortalRegionGuideListAdapter(new ArrayList<>(),
				getActivity().getLayoutInflater(), ZhiyueApplication.getApplication(),getActivity(),
				null, true);

		LoadMoreListView listView = (LoadMoreListView) view
				.findViewById(R.id.region_item_list);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);

		ZhiyueApplication application = ZhiyueApplication.getApplication();
		ZhiyueApplication.getApplication().getUserSettings();

		zhiyueModel = application.getZhiyueModel();
		appId = application.getAppId();

		// 如果是子应用
		if (application.getBaseAppParams().appType()
				.equals(AppParams.AppType.REGION) && application.isSubApp()) {
			AppContext parentContext = application.getAppContext()
					.getParentContext();
			zhiyueModel = parentContext == null ? application.getZhiyueModel()
					: parentContext.getZhiyueModel();
			appId = application.getDefaultAppId();
		}

		Activity activity = getActivity();
		// Only a FixNavActivity host supplies a starting position; for any other host nothing is
		// loaded here.
		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof FixNavActivity) {
				final FixNavActivity fixNavActivity = (FixNavActivity) activity;
				AMapLocation location = fixNavActivity.getLocation();
				
				// Double.toString never yields a blank string, so these checks pass whenever
				// location is non-null.
				if (location != null
						&& StringUtils.isNotBlank(Double.toString(location
								.getLatitude()))
						&& StringUtils.isNotBlank(Double.toString(location
								.getLongitude()))) {
					// Longitude comes first: longitude 120.1 and latitude 30.2 give "120.1,30.2".
					lbs = Double.toString(location.getLongitude()) + ","
							+ Double.toString(location.getLatitude());
					loading(lbs);
				} else {
					if (getActivity() == null || getActivity().isFinishing())
						return;
					if (!isAdded())
						return;

					final Dialog netDialog = CuttDialog.createLoadingDialog(
							getActivity(), getActivity().getLayoutInflater(),
							R.string.region_failed);
					VdsAgent.showDialog(netDialog);
					// The dialog stays for 2000 ms before giving way to the retry panel. The
					// runnable can fire after the user has left, so it checks attachment again
					// before touching the dialog or views.
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null || getActivity().isFinishing())
								return;
							if (!isAdded())
								return;
							netDialog.dismiss();
							showFailLoad();
						}
					}, 2000);
				}
			} 
		}
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		flContainer.addView(view, layoutParams);
	}

	/**
	 * Depends on the adapter created in inflateContent, so it must not be called before the view
	 * is inflated.
	 */
	public String getRegionId() {
		return adapter.getSelectRegionId();
	}

	/**
	 * Each call builds a new loader with the current model, app id and position and replaces the
	 * field. The callback sends loading, new data and failure to the spinner, the adapter and a
	 * notice.
	 */
	public void loading(String lbs) {

		loader = new PortalRegionListLoader(zhiyueModel,
				ZhiyueApplication.getApplication(),
				(LoadMoreListView) view.findViewById(R.id.region_item_list),
				null, null, appId, lbs, new PortalRegionListLoader.Callback() {

					@Override
					public void onNewData(PortalRegions result, boolean hasMore) {
						// Each callback returns early when the fragment is detached or its
						// activity is finishing, because it may arrive after the user has left
						// this step.
						if (getActivity() == null || getActivity().isFinishing())
							return;
						if (!isAdded())
							return;
						
						showLoading(View.GONE);
						adapter.setList(result.getItems(), true);
					}

					@Override
					public void onFail(String message) {
						if (getActivity() == null || getActivity().isFinishing())
							return;
						if (!isAdded())
							return;
						Notice.notice(
								getActivity(),
								getString(R.string.action_fail) + ":"
										+ message);
					}

					@Override
					public void loading() {
						if (getActivity() == null || getActivity().isFinishing())
							return;
						if (!isAdded())
							return;
						showLoading(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Shows or hides the progress bar; takes View.VISIBLE or View.GONE.
	 */
	private void showLoading(int visable) {
		view.findViewById(R.id.pb_cfl_ing).setVisibility(visable);
	}

	/**
	 * The failure panel is itself the retry button: a tap calls load(true) to request a fresh
	 * position.
	 */
	private void showFailLoad() {
		view.findViewById(R.id.lay_region_failed).setVisibility(View.VISIBLE);
		view.findViewById(R.id.lay_region_failed).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						load(true);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller is created only on a retry, so it can still be null here.
		if (regionLocationController != null) {
			regionLocationController.destory();
		}
	}

	/**
	 * With true, it requests a new position and loads from the location callbacks. With false, it
	 * reloads at once with the last lbs and hides the failure panel.
	 */
	private void load(boolean isLoadDefaultPage) {
		if (isLoadDefaultPage) {
			// The handler binds to the calling thread's looper; load is reached from a click, so
			// delayed runnables run on the main thread.
			final Handler handler = new Handler();

			// One controller is reused across retries so onDestroy has a single instance to
			// release.
			if (regionLocationController == null) {
				regionLocationController = new RegionLocationController(getActivity());
			}
			regionLocationController.startLocation();
			regionLocationController.getLocation(new RegionLocationController.Callback() {
				
				@Override
				public void onNotEnable() {
					if (getActivity() == null || getActivity().isFinishing())
						return;
					if (!isAdded())
						return;

					final Dialog netDialog = CuttDialog.createLoadingDialog(
							getActivity(), getActivity().getLayoutInflater(),
							R.string.region_failed);
					VdsAgent.showDialog(netDialog);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getActivity() == null || getActivity().isFinishing())
								return;
							if (!isAdded())
								return;
							netDialog.dismiss();
							showFailLoad();

						}
					}, 2000);
				}
				
				@Override
				public void onGetLocation(AMapLocation location) {
					if (getActivity() == null || getActivity().isFinishing())
						return;
					if (!isAdded())
						return;

					view.findViewById(R.id.lay_region_failed).setVisibility(
							View.GONE);
					// Both branches call loading; the else passes the previously stored lbs
					// unchanged.
					if (StringUtils.isNotBlank(Double.toString(location
							.getLatitude()))
							&& StringUtils.isNotBlank(Double.toString(location
									.getLongitude()))) {
						lbs = Double.toString(location.getLongitude())
								+ ","
								+ Double.toString(location
										.getLatitude());
						loading(lbs);
					} else {
						loading(lbs);
					}
				}
				
				@Override
				public void beginLocationUpdate() {
					if (getActivity() == null || getActivity().isFinishing())
						return;
					if (!isAdded())
						return;

					showLoading(View.VISIBLE);
					view.findViewById(R.id.lay_region_failed).setVisibility(
							View.GONE);
					// After 5000 ms this loads with whatever lbs holds at that moment.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loading(lbs);
						}
					}, 5000);
				}
			});
			
		} else {
			loading(lbs);
			view.findViewById(R.id.lay_region_failed).setVisibility(View.GONE);
		}

	}

}
