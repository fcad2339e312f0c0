/*
 * Keeps the newest fresh position from the location service and hands it to a single waiting
 * Callback. startLocation must run first: it checks the provider, keeps the last known position if
 * it is at most fifteen minutes old, and starts updates. getLocation either answers at once or
 * stores the callback and asks for updates every two seconds. The listener delivers the first
 * fresh fix, then drops back to a one-minute cycle once no callback waits. destory stops updates.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;

public class CustomerLocationController {
    /**
     * 900000 ms: positions older than this are ignored. The next line, 60000 ms, is the interval
     * used when no caller waits.
     */
    static long SHELF_LIFE = 15 * 60 * 1000;
    static long BACKGROUND_UPDATE_CYCLE = 60 * 1000;

    Context context;
    LocationManagerProxy lm;
    boolean enable = false;

    public CustomerLocationController(Context context) {
        this.context = context;
    }

    Callback callback;

    public static interface Callback {
        void onNotEnable();

        void beginLocationUpdate();

        void onGetLocation(AMapLocation location);
    }

    AMapLocation locationResult;

    public void startLocation() {
        if (lm == null)
            lm = LocationManagerProxy.getInstance(context);
        lm.setGpsEnable(true);
        try {
            // If the check throws, enable keeps its earlier value, false on first use, so
            // getLocation will report onNotEnable.
            enable = lm.isProviderEnabled("lbs");
        } catch (Exception e) {
        }
        if (enable) {
            AMapLocation loc = lm.getLastKnownLocation("lbs");
            tryUpdateLocationResult(loc);
        }
        // 如果没有最后一次的位置，那么就要把更新周期改成立刻更新
        long minuteTime = BACKGROUND_UPDATE_CYCLE;
        // With no fresh last-known position, updates come every 2000 ms instead of every 60000 ms.
        if (locationResult == null) {
            minuteTime = 2000;
        }
        requestLocationUpdate(minuteTime);
    }

    public void getLocation(Callback callback) {
        if (callback != null) {
            // Example: a fix taken 14 minutes ago is returned directly; one taken 16 minutes ago
            // is discarded and fast updates are requested. Only one callback is kept, so a second
            // call while waiting replaces the first.
            if (!enable) {
                callback.onNotEnable();
            } else if (locationResult != null
                    && locationResult.getTime() + SHELF_LIFE >= System.currentTimeMillis()) {
                callback.onGetLocation(locationResult);
            } else {
                locationResult = null;
                this.callback = callback;
                requestLocationUpdate(2000);
                callback.beginLocationUpdate();
            }
        }
    }

    /**
     * 取消向调用者返回位置，但是依然在后台请求位置。这需要掉用destory来关闭
     */
    public void cancelGetLocation() {
        if (callback != null)
            callback = null;
    }

    private void requestLocationUpdate(long minuteTime) {
        // Skipped before startLocation has created the proxy and after destory has cleared it; 10
        // is the minimum-distance argument.
        if (enable) {
            if (lm != null)
                lm.requestLocationUpdates("lbs", minuteTime, 10, locationListener);
        }
    }

    /**
     * Accepts a fix only if it is within SHELF_LIFE of now and not older than the stored one, so
     * locationResult never moves back in time.
     */
    private void tryUpdateLocationResult(AMapLocation loc) {
        if (loc != null && loc.getTime() + SHELF_LIFE >= System.currentTimeMillis()
                && (locationResult == null || locationResult.getTime() <= loc.getTime()))
            locationResult = loc;
    }

    /**
     * Counts stale fixes seen while a callback waits; it is never reset, so the notice comes on
     * every tenth such fix over the object's lifetime.
     */
    int updateExpiredCount = 0;
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("CustomerLocationController", "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("CustomerLocationController", "onProviderEnabled");

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("CustomerLocationController", "onStatusChanged");
        }

        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            Log.d("CustomerLocationController", "onLocationChanged");
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            VdsAgent.onLocationChanged(this, location);
            Log.d("CustomerLocationController", "onLocationChanged-AMap");
            tryUpdateLocationResult(location);
            // The callback is cleared after one delivery, so each getLocation call is answered at
            // most once.
            if (callback != null) {// 优先向界面返回位置消息
                if (locationResult != null) {
                    callback.onGetLocation(locationResult);
                    callback = null;
                } else if (location != null
                        && !StringUtils.isBlankLoc(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()))) {
                    // 拿到的位置已过期，每过期10次提示一次
                    updateExpiredCount++;
                    if (updateExpiredCount % 10 == 0) {
                        Notice.notice(context, R.string.coupon_location_time_error);
                    }
                }
            } else if (locationResult != null && lm != null) {
                // 界面已不再等待位置，改用后台更新周期
                requestLocationUpdate(BACKGROUND_UPDATE_CYCLE);
            }
        }
    };

    public void destory() {
        // The field is cleared before the updates are removed, so a requestLocationUpdate reached
        // afterwards skips its request.
        LocationManagerProxy lmTemp = lm;
        lm = null;
        if (lmTemp != null) {
            lmTemp.removeUpdates(locationListener);
            lmTemp.destory();
        }
    }

}
