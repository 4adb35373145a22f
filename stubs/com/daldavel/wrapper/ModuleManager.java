package com.daldavel.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the engine's plug-in module manager. No modules exist here, so the lifecycle
 * calls reach nothing; it only keeps the exit-if-cracked flag that it is given. The real tamper
 * check is not rebuilt.
 */
public class ModuleManager {
	private boolean exitAppIfCracked;

	public void setExitAppIfCracked(boolean exitAppIfCracked) {
		this.exitAppIfCracked = exitAppIfCracked;
	}

	public void load(Activity activity, GLSurfaceView view) {
	}

	public void onActivityCreated() {
	}

	public void onActivityStarted() {
	}

	public void onActivityResumed() {
	}

	public void onActivityPaused() {
	}

	public void onActivityStopped() {
	}

	public void onActivityRestarted() {
	}

	public void onActivityDestroyed() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void destroy() {
	}
}
