package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the engine's game-specific hook. The game defines nothing in it here.
 */
public class WrapperUserDefined {
	public void setActivity(Activity activity, GLSurfaceView view) {
	}
}
