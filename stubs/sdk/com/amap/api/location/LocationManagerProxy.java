/*
 * Stand-in for the AMap (Gaode) location SDK's manager, on the device's own LocationManager (one
 * manager per LocationManager): the AMap network provider ("lbs") asks the network provider (and GPS
 * too when enabled), and each fix goes to the listener as an AMapLocation. As the real service, it
 * answers a request on a later turn of the main looper: before its first fix, a request gets the
 * device's last fix posted to the main looper, and getLastKnownLocation knows none. Without the
 * location permission or provider nothing is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> forwarders =
            new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;
    private boolean located;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null || instance.locationManager != context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    private String[] platformProviders(String provider) {
        if (LocationProviderProxy.AMapNetwork.equals(provider)) {
            return gpsEnabled ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                    : new String[] {LocationManager.NETWORK_PROVIDER};
        }
        return new String[] {provider};
    }

    /** Whether the provider (for "lbs": network, or GPS when enabled) is on. */
    public boolean isProviderEnabled(String provider) {
        if (locationManager == null) {
            return false;
        }
        for (String name : platformProviders(provider)) {
            try {
                if (locationManager.isProviderEnabled(name)) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                // no such provider on this device
            }
        }
        return false;
    }

    /** The newest last-known fix of the provider once this manager has located, or null. */
    public AMapLocation getLastKnownLocation(String provider) {
        return located ? lastFix(provider) : null;
    }

    private AMapLocation lastFix(String provider) {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String name : platformProviders(provider)) {
            try {
                Location location = locationManager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: nothing known from it
            }
        }
        return best == null ? null : new AMapLocation(best);
    }

    public synchronized void requestLocationUpdates(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        if (locationManager == null) {
            return;
        }
        LocationListener forwarder = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                located = true;
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        forwarders.put(listener, forwarder);
        if (!located) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AMapLocation fix = lastFix(provider);
                    if (fix != null && forwarders.containsKey(listener)) {
                        forwarders.get(listener).onLocationChanged(fix);
                    }
                }
            });
        }
        for (String name : platformProviders(provider)) {
            try {
                locationManager.requestLocationUpdates(name, minTime, minDistance, forwarder, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device: no fixes from it
            }
        }
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null && locationManager != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    public synchronized void destory() {
        if (locationManager != null) {
            for (LocationListener forwarder : forwarders.values()) {
                locationManager.removeUpdates(forwarder);
            }
        }
        forwarders.clear();
    }
}
