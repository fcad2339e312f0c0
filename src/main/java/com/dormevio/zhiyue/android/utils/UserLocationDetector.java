/*
 * Starts location updates from the GPS and network providers together and reports one fix through
 * a LocationResult callback. Whichever listener fires first cancels the fallback timer, reports
 * its fix, then unregisters both listeners. If neither fires within 20 seconds, GetLastLocation
 * unregisters them and reports the newer last known fix, or null when there is none. getLocation
 * must run first, since the listeners and the timer task read locationResult and lm. destory
 * cancels the timer and clears lm, so a GetLastLocation run that still starts afterwards returns
 * without reporting.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.Timer;
import java.util.TimerTask;

public class UserLocationDetector {
	Timer timer1;
	LocationManager lm;
	LocationResult locationResult;
	/**
	 * Recorded by getLocation and read again by GetLastLocation, so last known fixes are only
	 * queried from providers that were enabled when detection started.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;

	abstract public static class LocationResult {
		abstract public void gotLocation(Location location);
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			VdsAgent.onLocationChanged(this, location);
			// Cancelling the timer stops the 20-second fallback from delivering a second result
			// after this fix.
			if (timer1 != null) {
				timer1.cancel();
			}
			locationResult.gotLocation(location);
			// The result is reported before unregistering, and both listeners are removed so no
			// later update from either provider reaches locationResult.
			if (lm != null) {
				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerNetwork);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			VdsAgent.onLocationChanged(this, location);
			if (timer1 != null) {
				timer1.cancel();
			}
			locationResult.gotLocation(location);
			if (lm != null) {
				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerGps);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Returns false without registering a listener or timer when neither provider is enabled, so
	 * in that case the callback is never invoked. Each successful call creates a new Timer.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		if (lm == null)
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		// A minimum time and distance of 0 ask for updates as often as the provider can supply
		// them.
		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListenerGps);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		timer1 = new Timer();
		// Fallback after 20000 ms, or 20 seconds. The task runs on the Timer's own thread, so a
		// result from it reaches gotLocation off the UI thread.
		timer1.schedule(new GetLastLocation(), 20000);
		return true;
	}

	public void destory() {
		if (timer1 != null) {
			timer1.cancel();
		}

		if (lm != null) {
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			lm = null;
		}
	}

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			if (lm == null)
				return;

			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// The newer fix wins by getTime; when both times are equal, the network fix is
				// reported.
				if (gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// Neither enabled provider has a last known fix, so null is reported.
			locationResult.gotLocation(null);
		}
	}
}
