package com.talvetra.gamesdk.util;

/**
 * Replacement for the platform SDK's time window: how recently a player must have been seen.
 */
public enum MDKTime {
	DAY_3(3L * 24 * 60 * 60 * 1000);

	private final long millis;

	MDKTime(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}
}
