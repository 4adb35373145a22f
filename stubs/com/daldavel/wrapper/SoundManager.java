package com.daldavel.wrapper;

import android.app.Activity;

/**
 * Stand-in for the engine's sound manager. The engine plays no sound here, so there is nothing
 * to stop.
 */
public class SoundManager {
	public void setActivity(Activity activity) {
	}

	public void StopAll(boolean release) {
	}
}
