/*
 * Keeps the application context that SdkApplication registers at start and answers network
 * questions through it. Until init runs, getContext returns null.
 */
package com.talvetra.gamesdk.sample.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device checks made through the application's context.
 */
public class AndroidKit {
	private static Context context = null;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}

	public static Context getContext() {
		return context;
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, when it is not connected, or when it is
		// mobile data.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
