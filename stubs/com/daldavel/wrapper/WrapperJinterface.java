package com.daldavel.wrapper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

/**
 * Stand-in for the engine's Java-to-native bridge. The engine is not rebuilt: each callNative*
 * call writes what the engine would receive to stderr. The device queries are answered for real.
 */
public class WrapperJinterface {
	/** The game's design size; the game view keeps this aspect ratio inside the display. */
	private static final int DESIGN_WIDTH = 480;
	private static final int DESIGN_HEIGHT = 800;

	public static String userInputString = "";
	public static String userInputStringOrigin = "";
	public static boolean IsShowInputControls = false;

	private static Activity activity;

	public void initialize(Activity activity, GLSurfaceView view, WrapperDirtyRenderer renderer) {
		WrapperJinterface.activity = activity;
	}

	public void callNativeDefaultUserInput() {
		System.err.println("engine: default user input \"" + userInputString + "\"");
	}

	public void callNativeUserInput(int cb, int handle, int code) {
		System.err.println("engine: user input cb=" + cb + " handle=" + handle + " code=" + code);
	}

	public void callNativeDownloadProcess() {
		System.err.println("engine: download process started");
	}

	public void callNativeForceStopDownload() {
		System.err.println("engine: download force stopped");
	}

	/** 1 when the active network is a connected Wi-Fi network, otherwise 0. */
	public static int GetActiveWifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	public static int GetRealScreenWidth() {
		return metrics().widthPixels;
	}

	public static int GetRealScreenHeight() {
		return metrics().heightPixels;
	}

	public static int GetScreenWidth() {
		return (int) (DESIGN_WIDTH * scale() + 0.5);
	}

	public static int GetScreenHeight() {
		return (int) (DESIGN_HEIGHT * scale() + 0.5);
	}

	/** The largest scale at which the design size still fits the display. */
	private static double scale() {
		DisplayMetrics m = metrics();
		return Math.min((double) m.widthPixels / DESIGN_WIDTH, (double) m.heightPixels / DESIGN_HEIGHT);
	}

	private static DisplayMetrics metrics() {
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(m);
		return m;
	}
}
