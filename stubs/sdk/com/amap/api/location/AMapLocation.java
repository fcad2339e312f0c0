/*
 * Stand-in for the AMap (Gaode) location SDK's fix: a plain Android Location (no address data).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }
}
