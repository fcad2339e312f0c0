package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position as the text the server takes, "lat,lng", from the newest fix that the
 * GPS or network provider knows. Null when there is none or the app may not read it.
 */
public class LocationDetecter {

	private static final String TAG = "LocationDetecter";

	private final LocationManager locationManager;
	private String lastLocation;

	public LocationDetecter(LocationManager locationManager, Context context) {
		this.locationManager = locationManager;
	}

	/**
	 * Reads the providers' newest fix on each call; the last position found stands when none is known.
	 *
	 * @param refresh not read: every call looks again
	 */
	public synchronized String detect(boolean refresh) {
		Location best = null;
		if (locationManager != null) {
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
			for (String provider : providers) {
				try {
					Location l = locationManager.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime()))
						best = l;
				} catch (SecurityException e) {
					Log.d(TAG, "no permission for " + provider);
				} catch (IllegalArgumentException e) {
					Log.d(TAG, "no provider " + provider);
				}
			}
		}
		if (best != null)
			lastLocation = best.getLatitude() + "," + best.getLongitude();
		return lastLocation;
	}

	/**
	 * The city of a location text "lat,lng,city", null when it carries none.
	 */
	public static String getCity(String loc) {
		if (StringUtils.isBlank(loc))
			return null;
		String[] parts = loc.split(",", 3);
		if (parts.length < 3 || StringUtils.isBlank(parts[2]))
			return null;
		return parts[2].trim();
	}
}
