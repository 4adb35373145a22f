/*
 * Asks every location provider, enabled or not, for its last fix and wraps the most recent one as
 * an MDKLocation with latitude, longitude and accuracy. It never requests a new fix.
 */
package com.talvetra.gamesdk.sample.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.gamesdk.bean.MDKLocation;

/**
 * Gives the device's last known location, the newest that any provider has.
 */
public class BaiduLocator {
	private final Context context;

	public BaiduLocator(Context context) {
		this.context = context;
	}

	/** The newest last known location, or null when no provider has one. */
	public MDKLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			// A strictly newer fix wins, so on equal times the provider listed first keeps its
			// place.
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best == null ? null : new MDKLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy());
	}
}
