package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the engine's renderer. Nothing is drawn and GL is never started: the view is only
 * kept, and the pause, resume and in-app purchase calls are written to the log.
 */
public class WrapperDirtyRenderer {
	public WrapperDirtyRenderer(GLSurfaceView view, Activity activity) {
	}

	public void onPause() {
		System.err.println("engine: renderer paused");
	}

	public void onResume() {
		System.err.println("engine: renderer resumed");
	}

	public void InappPurchase() {
		System.err.println("engine: in-app purchase check");
	}
}
