package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's location: latitude and longitude in degrees, accuracy in
 * metres, and whether the position was already corrected to the platform's map datum.
 */
public class MDKLocation {
	private final double latitude;
	private final double longitude;
	private final float accuracy;
	private boolean corrected;

	public MDKLocation(double latitude, double longitude, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	public void setCorrected(boolean corrected) {
		this.corrected = corrected;
	}

	/** Distance in metres to another location. */
	public float distanceTo(MDKLocation other) {
		float[] result = new float[1];
		android.location.Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, result);
		return result[0];
	}
}
