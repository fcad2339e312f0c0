/*
 * Stand-in for the AMap (Gaode) location SDK's listener: an Android LocationListener that gets
 * AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
