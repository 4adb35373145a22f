package com.daldavel.wrapper;

import android.app.Activity;

/**
 * Stand-in for the engine's tamper protection, which is not rebuilt.
 */
public class WrapperProtection {
	public WrapperProtection(Activity activity) {
	}
}
