package com.daldavel.peppermint;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the maker's hub, a sign-in service that is not rebuilt. The hub exists once
 * initialize has run, and it takes activity results without acting on them.
 */
public class HubBridge {
	private static Hub hub = null;

	public static void hubInitializeJNI(Activity activity) {
	}

	public static void initialize(String packageName, String appId, boolean debug) {
		hub = new Hub();
	}

	public static Hub getPeppermint() {
		return hub;
	}

	public static class Hub {
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}
}
