/*
 * Answers the page's getGisInfo call by sending latitude and longitude to JavaScript as
 * ZhiYue.gis(lat,lng). doJsApi starts network location on first use and replies at once if a
 * location is already known. Otherwise it waits up to five seconds for the listener to deliver
 * one. It replies with 0,0 when location is off or when the wait ends with no fix. The
 * needCallBack flag makes whichever comes first, a fix or the timeout, send the reply, and the
 * other is then skipped.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.growingio.android.sdk.agent.VdsAgent;

public class GetGisInfoJsApi extends JsApi {
    /**
     * The JS call takes no parameters.
     */
    static int PARA_COUNT = 0;
    WebView webView;
    Activity activity;

    public GetGisInfoJsApi(Activity activity, WebView webView) {
        super("getGisInfo", PARA_COUNT);
        this.activity = activity;
        this.webView = webView;
    }

    // 获得当前经纬度坐标------------------------
    LocationManagerProxy lm;
    AMapLocationListener locationListener;
    AMapLocation locationResult;
    /**
     * True while a reply is still owed. callBackToJs clears it.
     */
    boolean needCallBack = false;
    /**
     * Once this is true, doJsApi stops calling requestLocationUpdate.
     */
    boolean locationEnable = false;

    @Override
    public void doJsApi() {
        if (!locationEnable) {
            locationEnable = requestLocationUpdate();
        }
        if (locationResult != null) {
            callBackToJs();
        } else {
            if (locationEnable) {
                needCallBack = true;
                // new Handler() binds to the calling thread's Looper, so doJsApi must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 若5秒后仍没有获得地理位置信息，则返回经纬度为0
                        if (needCallBack) {
                            callBackToJs();
                        }
                    }
                }, 5000);
            } else
                callBackToJs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManagerProxy lmTemp = lm;
        this.lm = null;
        if (lmTemp != null) {
            lmTemp.removeUpdates(locationListener);
            lmTemp.destory();
        }
    }

    /**
     * Does its setup only when no proxy exists; later calls just return the cached flag. The last
     * known fix, possibly null, becomes the first result with no age check. Updates are then
     * requested at most every 30 s or 10 m.
     */
    public boolean requestLocationUpdate() {
        if (lm == null) {
            lm = LocationManagerProxy.getInstance(activity);
            lm.setGpsEnable(true);
            try {
                locationEnable = lm.isProviderEnabled(LocationProviderProxy.AMapNetwork);
            } catch (Exception e) {
            }
            if (locationEnable) {
                AMapLocation location = lm.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                setLocationResult(location);
                long minTime = 30000;
                float minDistance = 10;
                lm.requestLocationUpdates(LocationProviderProxy.AMapNetwork, minTime, minDistance,
                        getLocationListener());

            }
        }
        return locationEnable;
    }

    public AMapLocation getLocationResult() {
        return locationResult;
    }

    public void setLocationResult(AMapLocation locationResult) {
        this.locationResult = locationResult;
    }

    /**
     * Example: latitude 30.5 and longitude 114.3 give javascript:ZhiYue.gis(30.5,114.3), passing
     * two numbers to the page function.
     */
    private void callBackToJs() {
        String result;
        if (locationResult != null) {
            result = Double.toString(locationResult.getLatitude()) + ","
                    + Double.toString(locationResult.getLongitude());
        } else {
            result = "0,0";
        }
        webView.loadUrl("javascript:ZhiYue.gis(" + result + ")");
        needCallBack = false;
    }

    /**
     * The listener is created once and reused, so removeUpdates in onDestroy targets the same
     * listener that was registered.
     */
    public AMapLocationListener getLocationListener() {
        if (locationListener == null) {
            locationListener = new AMapLocationListener() {
                public void onLocationChanged(AMapLocation locationResult) {
                    VdsAgent.onLocationChanged(this, locationResult);
                    // Every non-null fix replaces the stored result, even after a reply, so the
                    // next doJsApi can answer immediately.
                    if (null != locationResult) {
                        GetGisInfoJsApi.this.locationResult = locationResult;
                        if (needCallBack)
                            callBackToJs();
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(Location location) {
                    VdsAgent.onLocationChanged(this, location);
                }
            };
        }
        return locationListener;
    }
}
