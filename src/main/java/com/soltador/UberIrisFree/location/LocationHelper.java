/*
 * Asks each enabled provider once for its cached fix and never requests new updates.
 */
package com.soltador.UberIrisFree.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Finds where the device is from the location providers' last known fixes.
 */
public class LocationHelper {

	/**
	 * The newest last known fix of the enabled providers that is at most maxAgeHours old, or null.
	 */
	public static Location getBestLocation(Context context, int maxAgeHours, LocationMode mode) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// The L suffix makes the product a long; 2 hours puts the cutoff 7200000 ms before now.
		long oldest = System.currentTimeMillis() - maxAgeHours * 3600000L;
		// getProviders(true) lists only the enabled providers.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			// Only a strictly newer fix replaces best, so when times are equal the earlier
			// provider stays.
			if (location != null && location.getTime() >= oldest
					&& (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}
}
