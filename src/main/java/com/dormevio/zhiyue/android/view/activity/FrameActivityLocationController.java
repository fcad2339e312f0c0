/*
 * Gets a recent network location through LocationManagerProxy and stores it in the shared
 * ZhiyueModel, reporting progress to a Callback. startLocation first tries the last known fix and
 * hands it to the callback at once if it is accepted. Otherwise it registers the listener and
 * calls beginLocationUpdate; if the network provider is off, it calls onNotEnable. The listener
 * stops updates after the first fix that tryUpdateLocationResult accepts. stopLocation releases
 * the proxy, and a later startLocation builds a new one because it recreates the proxy when none
 * is held.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.growingio.android.sdk.agent.VdsAgent;

public class FrameActivityLocationController {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes. Fixes older than this are rejected.
     */
    private static long SHELF_LIFE = 30 * 60 * 1000;

    private Context context;
    private Callback callback;
    private LocationManagerProxy lm;
    /**
     * Keeps the result of the last provider check. If isProviderEnabled throws, the previous value
     * stays, which is false on the first call.
     */
    private boolean enable = false;

    public static interface Callback {

        public void onGetLocation(AMapLocation location);

        public void onNotEnable();

        public void beginLocationUpdate();
    }

    public FrameActivityLocationController(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored callback, so only the most recent caller is notified.
     */
    public void startLocation(Callback callback) {
        this.callback = callback;
        if (lm == null) {
            lm = LocationManagerProxy.getInstance(context);
        }
        lm.setGpsEnable(true);
        try {
            enable = lm.isProviderEnabled(LocationProviderProxy.AMapNetwork);
        } catch (Exception e) {
        }
        if (enable) {
            AMapLocation location = lm.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
            boolean updateSuccess = tryUpdateLocationResult(location);
            if (updateSuccess) {
                if (callback != null) {
                    callback.onGetLocation(getLocation());
                }
            } else {
                // Removing the listener before requesting keeps repeated startLocation calls from
                // leaving several registrations of the same listener.
                lm.removeUpdates(locationListener);
                // A minimum time and distance of 0 ask for every update. The listener removes
                // itself once a fix is accepted.
                lm.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 0, 0, locationListener);
                if (callback != null) {
                    callback.beginLocationUpdate();
                }
            }
        } else {
            if (callback != null) {
                callback.onNotEnable();
            }
        }
    }

    /**
     * A fix is accepted only if it is non-null, no older than SHELF_LIFE, no older than the stored
     * location (equal times pass), and a ZhiyueModel exists. Example: a fix stamped 40 minutes ago
     * fails because its time plus 30 minutes is still before now.
     */
    private boolean tryUpdateLocationResult(AMapLocation location) {
        boolean updateSuccess = false;
        if (location != null
                && (location.getTime() + SHELF_LIFE >= System.currentTimeMillis())) {
            // 新位置比旧的好
            AMapLocation currLocation = getLocation();
            if (currLocation == null || currLocation.getTime() <= location.getTime()) {
                if (ZhiyueApplication.getApplication().getZhiyueModel() != null) {
                    ZhiyueApplication.getApplication().getZhiyueModel().setLocation(location);
                    updateSuccess = true;
                }
            }
        }
        return updateSuccess;
    }

    /**
     * Reads from the application-wide model, so every caller sees the same stored location.
     * Returns null when there is no model.
     */
    public AMapLocation getLocation() {
        ZhiyueModel zm = ZhiyueApplication.getApplication().getZhiyueModel();
        return zm != null ? zm.getLocation() : null;
    }

    /**
     * The field is cleared before the proxy is released, so later code sees no proxy. The listener
     * is removed before destory is called.
     */
    public void stopLocation() {
        LocationManagerProxy lmTemp = lm;
        lm = null;
        if (lmTemp != null) {
            lmTemp.removeUpdates(locationListener);
            lmTemp.destory();
        }
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            VdsAgent.onLocationChanged(this, location);
            boolean updateSuccess = tryUpdateLocationResult(location);
            if (updateSuccess) {
                // Updates stop only after an accepted fix. Rejected fixes leave the listener
                // registered.
                lm.removeUpdates(locationListener);
                if (callback != null) {
                    callback.onGetLocation(getLocation());
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
        }
    };
}
