/*
 * Activity screen that lists portal regions for the user to choose from, loading them through
 * PortalRegionListLoader with an optional longitude,latitude string. Callers launch it with start
 * or startForResult, which pack a MainMeta as JSON together with the current region id. Static
 * getters read those extras and the PORTAL_REGION result back. On creation it picks the model and
 * app id, using the parent context's model and the default app id for a region sub-app, and then
 * either asks about location or loads straight away with location. A located load waits for a fix,
 * falls back after five seconds, or shows a retry panel when location is unavailable; lbs survives
 * recreation through saved state.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;

/**
 * 选择地区
 */
/*
 * PORTAL_REGION为Activity返回时，返回的地区对象的Key MAIN_META为Activity中分类信息（MainMeta）的Key
 * CURR_REGION_ID为Activity用户当前地区的Key
 */
public class PortalRegionListActivity extends ZhiyueActivity {
	public static final String PORTAL_REGION = "PORTAL_REGION";
	public static final String MAIN_META = "MAIN_META";
	public static final String CURR_REGION_ID = "CURR_REGION_ID";
	public static final int RESULT_APP_CHANGED = 10;
	ZhiyueModel zhiyueModel;
	PortalRegionListAdapter adapter;
	String appId;
	public static final String VIP_REGION_LBS = "VIP_REGION_LBS";
	/**
	 * Stored as "longitude,latitude" and passed to the loader; it is null until a fix arrives or
	 * saved state restores it.
	 */
	String lbs;
	PortalRegionListLoader loader;
	RegionLocationController regionLocationController;

	/**
	 * Returns null when the extra is missing or cannot be parsed, because any parsing exception is
	 * swallowed.
	 */
	public static MainMeta getMainMeta(Intent intent) {
		String json = intent.getStringExtra(MAIN_META);
		MainMeta vipMainMeta = null;
		try {
			vipMainMeta = JsonParser.getValueEx(json, MainMeta.class);
		} catch (Exception ex) {
		}
		return vipMainMeta;
	}

	public static String getCurrRegionId(Intent intent) {
		return intent.getStringExtra(CURR_REGION_ID);
	}

	/**
	 * Like getMainMeta, returns null on a missing or unparsable extra.
	 */
	public static PortalRegion getPortalRegionForResult(Intent intent) {
		String json = intent.getStringExtra(PORTAL_REGION);
		PortalRegion portalRegion = null;
		try {
			portalRegion = JsonParser.getValueEx(json, PortalRegion.class);
		} catch (Exception ex) {
		}
		return portalRegion;
	}

	public static void start(Context context, MainMeta mainMeta) {
		// This overload passes an empty current region id.
		Intent intent = buildIntent(context, mainMeta, "");
		context.startActivity(intent);
	}

	public static void start(Context context, MainMeta mainMeta,
			String currRegionId) {
		Intent intent = buildIntent(context, mainMeta, currRegionId);
		context.startActivity(intent);
	}

	private static Intent buildIntent(Context context, MainMeta mainMeta,
			String currRegionId) {
		Intent intent = new Intent(context, PortalRegionListActivity.class);
		// If serialization fails, the trace is printed and an empty string is still stored under
		// MAIN_META.
		if (mainMeta != null) {
			String mainMetaJson = "";
			try {
				mainMetaJson = JsonWriter.writeValue(mainMeta);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
			intent.putExtra(MAIN_META, mainMetaJson);
		}

		// Always put, even when currRegionId is null.
		intent.putExtra(CURR_REGION_ID, currRegionId);
		return intent;
	}

	public static void startForResult(Activity context, int requestCode,
			MainMeta mainMeta, String currRegionId) {
		Intent intent = buildIntent(context, mainMeta, currRegionId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_item_list);
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(getString(R.string.region_list_title));

		// The adapter starts empty and is filled later by the loader callback in loading.
		adapter = new PortalRegionListAdapter(new ArrayList<PortalRegion>(),
				getLayoutInflater(), (ZhiyueApplication) getApplication(),
				getActivity(), getMainMeta(getIntent()), true, getCurrRegionId(getIntent()));
		((LoadMoreListView) findViewById(R.id.region_item_list))
				.setAdapter(adapter);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final UserSettings userSettings = ((ZhiyueApplication)getApplication()).getUserSettings();
		zhiyueModel = application.getZhiyueModel();
		appId = application.getAppId();
		// A region sub-app lists regions from the parent context's model when one exists, and
		// always uses the default app id.
		if (application.getBaseAppParams().appType().equals(AppParams.AppType.REGION) && application.isSubApp()) {
			AppContext appContext = application.getAppContext();
			AppContext parentContext = appContext.getParentContext();
			zhiyueModel = (parentContext == null ? application.getZhiyueModel() : parentContext.getZhiyueModel());
			appId = application.getDefaultAppId();
		}

		// lbs is restored before any load, so a load without location still uses the last known
		// coordinates.
		if (savedInstanceState != null) {
			lbs = savedInstanceState.getString(VIP_REGION_LBS);
		}

		// Both answers clear the prompt flag for this device id and record the choice with
		// setRegionLocation, so the prompt appears only while the flag is set; otherwise loading
		// goes straight to locating.
		if(userSettings.getShowLocationDialog(((ZhiyueApplication)getApplication()).getDeviceId_2())){
			CuttDialog.createConfirmDialog(this, getLayoutInflater(), "", "是否允许应用获取您当前的地理位置？", "是", "否", false,
			new CuttDialog.ConfirmCallback() {
				@Override
				public void onClick(View view) {
					load(true);

					userSettings.setShowLocationDialog(((ZhiyueApplication)getApplication()).getDeviceId_2(), false);
					userSettings.setRegionLocation(((ZhiyueApplication)getApplication()).getDeviceId_2(), true);
				}
			}, new CuttDialog.ConfirmCallback() {
				@Override
				public void onClick(View view) {
					load(false);

					userSettings.setShowLocationDialog(((ZhiyueApplication)getApplication()).getDeviceId_2(), false);
					userSettings.setRegionLocation(((ZhiyueApplication)getApplication()).getDeviceId_2(), false);
				}
			});

		}else{
			load(true);
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.region_item_list);
				listView.setRefreshing();
			}
		});
	}

	/**
	 * With isLocation, loading waits on the location callbacks; without it, the regions load at
	 * once with the current lbs.
	 */
	private void load(boolean isLocation){
        if(isLocation){
            final Handler handler = new Handler();
            // The controller is created once and reused across retries from the failure panel.
            if(regionLocationController == null){
                regionLocationController = new RegionLocationController(this);
            }

			regionLocationController.startLocation();

            // Created here but shown only when beginLocationUpdate reports that locating has
            // started.
            final Dialog dialog = CuttDialog.createLoadingDialog(this, getLayoutInflater(), R.string.region_loading);
            regionLocationController.getLocation(new RegionLocationController.Callback() {
                @Override
                public void onNotEnable() {
                    final Dialog netdialog = CuttDialog.createLoadingDialog(PortalRegionListActivity.this, getLayoutInflater(), R.string.region_failed);
                    if(netdialog instanceof Dialog) {
                        VdsAgent.showDialog(netdialog);
                    } else {
                        netdialog.show();
                    }

                    // After two seconds the notice is replaced by the retry panel; the isFinishing
                    // check keeps the Runnable from touching views of a closing activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return;
                            netdialog.dismiss();
                            showFailLoad();
                        }
                    }, 2000);
                }

                @Override
                public void onGetLocation(AMapLocation amapLocation) {
                    findViewById(R.id.lay_region_failed).setVisibility(View.GONE);
                    if(StringUtils.isNotBlank(Double.toString(amapLocation.getLatitude()))&&
                            StringUtils.isNotBlank(Double.toString(amapLocation.getLongitude()))) {
                        // Example: longitude 116.4 and latitude 39.9 give "116.4,39.9", longitude
                        // first.
                        lbs = Double.toString(amapLocation.getLongitude()) + "," + Double.toString(amapLocation.getLatitude());
                        loading(lbs);
                    }else {
                        loading(lbs);
                    }

                    dialog.dismiss();
                }

				@Override
				public void beginLocationUpdate() {
					if(dialog instanceof Dialog) {
						VdsAgent.showDialog(dialog);
					} else {
						dialog.show();
					}

					findViewById(R.id.lay_region_failed).setVisibility(View.GONE);
					// 防止定位一直没有回调时无限等待
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// This runs five seconds after locating starts, whether or not
							// onGetLocation has already run, and uses whatever lbs holds then,
							// possibly null.
							dialog.dismiss();
							loading(lbs);
						}
					}, 5000);
				}
			});

        }else{
            // Loads with the restored lbs, or null if there is none.
            loading(lbs);

            findViewById(R.id.lay_region_failed).setVisibility(View.GONE);
        }
    }

	public void loading(String lbs){
		// Each call builds a new loader and replaces the field; the loader drives the list view,
		// the refresh button and the header progress view.
		loader = new PortalRegionListLoader(zhiyueModel, (ZhiyueApplication) getApplication(),
				(LoadMoreListView) findViewById(R.id.region_item_list),
				findViewById(R.id.btn_header_refresh),
				findViewById(R.id.header_progress),
				appId, lbs, new PortalRegionListLoader.Callback() {

			@Override
			public void onNewData(PortalRegions newData, boolean reachEnd) {
				// Each delivery replaces the adapter's list with the items from that response.
				adapter.setList(newData.getItems(), true);
			}

			@Override
			public void onFail(String errorMsg) {
				// Failures appear only as a notice; the list keeps its previous contents.
				notice(getString(R.string.action_fail) + ":" + errorMsg);
			}

			@Override
			public void loading() {
			}

		});
	}

    private void showFailLoad() {
        findViewById(R.id.lay_region_failed).setVisibility(View.VISIBLE);
        // Tapping the failure panel retries a located load, which hides the panel again once
        // locating begins.
        findViewById(R.id.lay_region_failed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(true);
			}
		});
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last coordinates so a recreated activity can reuse them without locating
        // again.
        outState.putString(VIP_REGION_LBS, lbs);
    }

    @Override
    protected void onDestroy() {
		// finish already releases the controller and nulls the field, so this check prevents
		// releasing it twice.
		if(regionLocationController != null){
			regionLocationController.destory();
			regionLocationController = null;
		}
		super.onDestroy();
    }

    @Override
	public void finish() {
		// The controller is released here as well as in onDestroy, so location stops as soon as
		// the screen is closed.
		if(regionLocationController != null){
			regionLocationController.destory();
			regionLocationController = null;
		}
		super.finish();
	}
}
