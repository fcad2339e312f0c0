/*
 * Keeps the newest network location fix that is no older than fifteen minutes and hands it to one
 * waiting callback. startLocation gets the location manager, records whether the network provider
 * is on, seeds the result from the last known fix and starts updates. getLocation then either
 * answers at once or parks its callback until the listener receives a fresh fix. destory releases
 * the manager, after which requestLocationUpdate does nothing.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;

public class RegionLocationController {

	public static interface Callback {
		public void beginLocationUpdate();

		public void onGetLocation(AMapLocation loc);

		public void onNotEnable();
	}

	/**
	 * 15 × 60 × 1000 = 900000 ms; a fix whose time plus this lies before now counts as stale.
	 */
	static long SHELF_LIFE = 15 * 60 * 1000l;
	static long BACKGROUND_UPDATE_CYCLE = 30 * 1000l;

	/**
	 * Counts non-blank fixes that arrive while a callback waits but still yield no result; every
	 * tenth one shows a notice.
	 */
	int updateExpiredCount = 0;

	Context context;

	LocationManagerProxy lm;

	/**
	 * Set only by startLocation, so getLocation reports onNotEnable until startLocation has run
	 * with the network provider on.
	 */
	boolean enable = false;

	AMapLocation locationResult;

	/**
	 * At most one pending callback; it is cleared once it has been served.
	 */
	Callback callback;

	public RegionLocationController(Context context) {
		this.context = context;
	}

	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			VdsAgent.onLocationChanged(this, location);
			Log.d("CustomerLocationController", "onLocationChanged");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("CustomerLocationController", "onStatusChanged");

		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("CustomerLocationController", "onProviderEnabled");

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("CustomerLocationController", "onProviderDisabled");

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			VdsAgent.onLocationChanged(this, location);
			Log.d("CustomerLocationController", "onLocationChanged-AMap");

			tryUpdateLocationResult(location);
			// The parked callback is served once and then dropped, so later fixes only refresh the
			// stored result.
			if (callback != null) {
				if (locationResult != null) {
					callback.onGetLocation(locationResult);
					callback = null;
				} else {
					if (location != null&&!StringUtils.isBlankLoc(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))) {
						updateExpiredCount++;
						// With the count at 10, 20, 30 and so on, the user is shown the location
						// time error notice.
						if(updateExpiredCount % 10 == 0){
							Notice.notice(context, R.string.coupon_location_time_error);
						}
					}
				}
			} else {
				// With no one waiting, a held fix makes the listener request updates again at the
				// 30-second background cycle.
				if (locationResult != null && lm != null) {
					requestLocationUpdate(BACKGROUND_UPDATE_CYCLE);
				}
			}
		}
	};

	public void startLocation() {
		if (lm == null) {
			lm = LocationManagerProxy.getInstance(context);
		}
		lm.setGpsEnable(true);
		try {
			// If the check throws, enable keeps its previous value, which is false on the first
			// call.
			enable = lm.isProviderEnabled(LocationProviderProxy.AMapNetwork);
		} catch (Exception e) {

		}

		if (enable) {
			AMapLocation location = lm
					.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
			tryUpdateLocationResult(location);
			// update location immediately
		}

		// When a fresh fix is already held, updates start at the 30-second cycle; with none,
		// minTime 0 asks for a fix as soon as possible.
		long timerDelay = BACKGROUND_UPDATE_CYCLE;
		if (locationResult == null) {
			timerDelay = 0;
		}

		requestLocationUpdate(timerDelay);
	}

	/**
	 * Answers at once when disabled or when a fresh fix is held; otherwise parks the callback and
	 * requests updates every 2 seconds.
	 */
	public void getLocation(Callback callback) {
		if (callback != null) {
			if (!enable) {
				callback.onNotEnable();
			} else {
				if (locationResult != null
						&& locationResult.getTime() + SHELF_LIFE >= System.currentTimeMillis()) {
					callback.onGetLocation(locationResult);
				} else {
					// Dropping the stale fix lets tryUpdateLocationResult accept any fresh fix,
					// and it makes the listener serve the callback on the first fresh one.
					locationResult = null;
					this.callback = callback;
					requestLocationUpdate(2000);
					callback.beginLocationUpdate();
				}
			}
		}
	}

	public void cancelGetLocation() {
		if (callback != null) {
			callback = null;
		}
	}

	/**
	 * Requests network updates with the given minimum interval in milliseconds and a 10-metre
	 * minimum distance, but only while enabled and not destroyed.
	 */
	private void requestLocationUpdate(long minTime) {
		if (enable && lm != null) {
			// request network location updates at the given interval
			lm.requestLocationUpdates(LocationProviderProxy.AMapNetwork,
					minTime, 10, locationListener);
		}
	}

	/**
	 * Accepts a fix only if it is within the shelf life and no older than the held one. For
	 * example, with a held fix at time T, a fix at T−1 is ignored while one at T replaces it.
	 */
	private void tryUpdateLocationResult(AMapLocation l){
		if (l != null && (l.getTime() + SHELF_LIFE >= System.currentTimeMillis())) {
			if (locationResult == null || locationResult.getTime() <= l.getTime()) {
				locationResult = l;
			}
		}
	}
	
	/**
	 * lm is nulled before the updates are removed, so a listener call arriving meanwhile skips
	 * re-requesting at the 253 check.
	 */
	public void destory() {
		LocationManagerProxy lmTemp = lm;
		lm = null;
		if (lmTemp != null) {
			lmTemp.removeUpdates(locationListener);
			lmTemp.destory();
		}
	}
}
