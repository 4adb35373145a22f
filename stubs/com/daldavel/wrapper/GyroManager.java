package com.daldavel.wrapper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Stand-in for the engine's accelerometer listener. The engine is not rebuilt, so the readings
 * go nowhere.
 */
public class GyroManager implements SensorEventListener {
	public GyroManager() {
	}

	public GyroManager(int orientation, int rotation) {
	}

	public void onResume() {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
