/*
 * Base activity for the app's screens. Before setting up a screen it checks the app status; when
 * the status is -1 it starts FixNavActivity and closes instead. Otherwise it registers the screen
 * with ActivityManager, applies the app theme and calls onCreateImpl for subclass setup. Between
 * onResume and onPause it marks the app as in use, and it can start a location controller that is
 * stopped in finish and onDestroy. It also routes deep-link data through the MagicWindow SDK in
 * onStart and forwards certain activity results to the Tencent SDK.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingRongCloundActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;
import com.dormevio.zhiyue.android.view.widget.LoadingEssentialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.tauth.Tencent;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

public abstract class ZhiyueActivity extends FragmentActivity {

	static final String TAG = "ZhiyueActivity";
	static final float TARGET_HEAP_UTILIZATION = 0.75f;

	protected void notice(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	protected void longNotice(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	protected void notice(int stringResId) {
		Toast toast = Toast.makeText(this, stringResId, Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	protected void longNotice(int stringResId) {
		Toast toast = Toast.makeText(this, stringResId, Toast.LENGTH_LONG);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	/**
	 * postion is passed to setGravity as the gravity, with x and y as offsets.
	 */
	protected void noticeCustom(int stringResId, int postion, int x, int y) {
		Toast toast = Toast.makeText(this, stringResId, Toast.LENGTH_SHORT);
		toast.setGravity(postion, x, y);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppStatusManager.getInstance().getAppStatus() == -1) {
			restartApp();
			// super.finish() skips this class's finish override, and returning here skips
			// registration and onCreateImpl.
			super.finish();
			return;
		} else {
			ZhiyueApplication app = (ZhiyueApplication) getApplication();
			// Registered here and removed in onDestroy.
			ActivityManager.getInstance().add(this);
			// The theme comes from the application, so all screens share it.
			setTheme(app.getThemeRes());

			LoadingEssentialDialog.asyncCheckAndLoad(getActivity());

			Log.d("actname", getClass().getName());

			// Runs last, after registration and theming, so subclass setup can rely on both.
			onCreateImpl(savedInstanceState);
		}
	}

	/**
	 * 重启app
	 */
	protected void restartApp() {
		Intent intent = new Intent(this, FixNavActivity.class);
		// Marks the launch with key_home_action set to 1 for FixNavActivity to read.
		intent.putExtra("key_home_action", 1);
		startActivity(intent);
	}

	protected void onCreateImpl(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
		if (frameActivityLocationController != null) {
			frameActivityLocationController.stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the status is -1 none of this runs, but onPause still clears the in-use flags.
		if (AppStatusManager.getInstance().getAppStatus() != -1) {
			NetworkReceiver.setAppInuse(true);
			((ZhiyueApplication) getApplication()).setAppInUse(true);
			ZhiyueEventTrace.onResume(this);

			// The controller is created once, on the first resume after enableLocation is set, so
			// setEnableLocation must be called before onResume to take effect. It is stopped in
			// finish() and onDestroy(), not in onPause.
			if (enableLocation && frameActivityLocationController == null) {
				frameActivityLocationController = new FrameActivityLocationController(ZhiyueApplication.getApplication());
				frameActivityLocationController.startLocation(locationCallback);
			}
			// Resets the launcher badge count to 0 on every resume.
			BadgeBroadcast.broadcast(this, BadgeAction.RESET, 0, BadgeType.laucher, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetworkReceiver.setAppInuse(false);
		((ZhiyueApplication) getApplication()).setAppInUse(false);
		ZhiyueEventTrace.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Chat and splash screens skip deep-link routing; FixNavActivity waits 500 ms before
		// routing.
		if (!(this instanceof ChattingRongCloundActivity) && !(this instanceof SplashAdActivity)) {
			if (this instanceof FixNavActivity) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						goMagicWindow();
					}
				}, 500);
			} else {
				goMagicWindow();
			}
		}
	}

	/**
	 * 魔窗相关事件
	 */
	private void goMagicWindow() {
		Uri uri = getIntent().getData();
		// With data in the intent the URI goes to the MLink router; without data the SDK's
		// checkYYB runs instead.
		if (uri != null) {
			MagicWindowSDK.getMLink().router(getIntent().getData());
		}else{
			MLink.getInstance(this).checkYYB();
		}
	}

	public Activity getActivity() {
		return this;
	}

	public void btnActionHeaderLeft(View view) {
		finish();
	}

	/**
	 * this function is only for qq
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request codes are forwarded to Tencent, with a null listener.
		if ((requestCode == 10104) || (requestCode == 10103)) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}
	}

	/**
	 * Read in onResume, so it must be set before the screen resumes.
	 */
	private boolean enableLocation = false;

	private FrameActivityLocationController frameActivityLocationController;

	/**
	 * Stays null when the one-argument setEnableLocation is used, and is passed to startLocation
	 * as is.
	 */
	private FrameActivityLocationController.Callback locationCallback;

	/**
	 * 自动获取地理位置信息
	 */
	public void setEnableLocation(boolean enableLocation) {
		this.enableLocation = enableLocation;
	}

	/**
	 * 自动获取地理位置信息
	 */
	public void setEnableLocation(boolean enableLocation, FrameActivityLocationController.Callback locationCallback) {
		this.enableLocation = enableLocation;
		this.locationCallback = locationCallback;
	}

	@Override
	public void finish() {
		super.finish();
		// Stops location when the screen closes; onDestroy stops it again if the controller
		// exists.
		if (frameActivityLocationController != null) {
			frameActivityLocationController.stopLocation();
		}
	}

	/**
	 * 获取当前地理位置
	 */
	public AMapLocation getLocation() {
		// Returns null until a resume with location enabled has created the controller.
		return frameActivityLocationController != null ? frameActivityLocationController.getLocation() : null;
	}
}
