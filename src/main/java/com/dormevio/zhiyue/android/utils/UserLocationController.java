package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Bridges UserLocationDetector and the geocoder, reporting progress and results to a
 * NewLocationReceiver as display strings plus a flag.
 */
public class UserLocationController {

	public interface NewLocationReceiver {
		public void onNewLocation(final String location, final boolean isFinal);
		public void onGpsInfo(final String location);
	}

	/**
	 * Held weakly so the controller does not keep the Activity alive; every use checks get() for
	 * null first.
	 */
	WeakReference<Activity> activity;
	UserLocationDetector myLocation;
	Geocoder geocoder;
	NewLocationReceiver newMessageReceiver;
	SystemManagers systemManagers;

	/**
	 * Guards loadGps against starting a second detection while one is pending; cleared by
	 * unloadGps or when the detector reports back.
	 */
	boolean gpsLoading = false;

	public UserLocationController(Activity activity,
			SystemManagers systemManagers, NewLocationReceiver newMessageReceiver) {
		this.activity = new WeakReference<Activity>(activity);
		this.systemManagers = systemManagers;
		this.myLocation = new UserLocationDetector();
		// Built from the Activity at construction time, so the Activity must still be reachable
		// when the constructor runs.
		this.geocoder = new Geocoder(this.activity.get(), Locale.CHINA);
		this.newMessageReceiver = newMessageReceiver;
	}

	public void destory() {
		myLocation.destory();
	}

	public void unloadGps() {
		myLocation.destory();
		if (activity.get() != null) {
			newMessageReceiver.onNewLocation(
					activity.get().getResources()
							.getString(R.string.admin_post_field_map), false);
			newMessageReceiver.onGpsInfo(null);

			gpsLoading = false;
		}
	}

	public void loadGps() {
		// A repeat call while a detection is pending does nothing.
		if (!gpsLoading) {
			if (activity.get() != null) {
				myLocation.getLocation(activity.get(), locationResult);
				newMessageReceiver.onNewLocation("获取地址中...", true);

				gpsLoading = true;
			}
		}
	}

	public void loadLocation(String gpsLoc) {
		newMessageReceiver.onNewLocation("获取地址中...", true);
		loadLocationDetail(gpsLoc);
	}

	UserLocationDetector.LocationResult locationResult = new UserLocationDetector.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			// A null location is what the detector's timeout passes when no provider had a last
			// known fix; gpsLoading is cleared so loadGps can retry.
			if (location == null) {
				myLocation.destory();
				newMessageReceiver.onNewLocation("获取地址失败", false);
				gpsLoading = false;
			} else {
				// Encoded as "lat,lng", the format loadLocationDetail splits on the first comma,
				// e.g. "31.2,121.5".
				final String gpsInfo = location.getLatitude() + ","
						+ location.getLongitude();
				newMessageReceiver.onGpsInfo(gpsInfo);
				loadLocationDetail(gpsInfo);
				gpsLoading = false;
			}
		}
	};

	/**
	 * Reverse-geocodes a "lat,lng" string off the UI thread and reports the second address line of
	 * the first match, or its first line when it has only one. Blank input or no network reports
	 * errorMsg; input with no comma returns silently.
	 */
	public void loadLocationDetail(final String gpsInfo) {
		final String errorMsg = "获取地址失败,经纬度：" + gpsInfo;
		if (StringUtils.isBlank(gpsInfo) || !systemManagers.netWorkable()) {
			newMessageReceiver.onNewLocation(errorMsg, false);
			return;
		}

		int index = gpsInfo.indexOf(",");
		if (index == -1) {
			return;
		}

		// A non-numeric half throws NumberFormatException here and is reported as errorMsg.
		try {
			final double latitude = Double.parseDouble(gpsInfo.substring(0,
					index));
			final double longitude = Double.parseDouble(gpsInfo
					.substring(index + 1));

			new AsyncTask<Void, Void, List<Address>>() {
				@Override
				protected List<Address> doInBackground(Void... params) {
					List<Address> listAddress = null;
					// Geocoder failures are swallowed and yield null, which onPostExecute turns
					// into errorMsg.
					try {
						listAddress = geocoder.getFromLocation(latitude,
								longitude, 1);
					} catch (Exception ex) {

					}
					return listAddress;
				}

				@Override
				protected void onPostExecute(List<Address> listAddress) {
					super.onPostExecute(listAddress);
					if (listAddress != null && !listAddress.isEmpty()) {
						String line = listAddress.get(0).getAddressLine(1);
						if (line == null) {
							line = listAddress.get(0).getAddressLine(0);
						}
						newMessageReceiver.onNewLocation(line != null ? line : errorMsg,
								line != null);
					} else {
						newMessageReceiver.onNewLocation(errorMsg, false);
					}
				};
			}.execute();
		} catch (Exception ex) {
			newMessageReceiver.onNewLocation(errorMsg, false);
		}
	}
}
