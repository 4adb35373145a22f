/*
 * Decides whether the game may go on. It first checks for a connected network, then asks
 * MainActivity.isOpenCheatProgram about each listed package, and reports exactly one outcome
 * through the registered activity's CheckCheatCallback methods. SetCheckActivity must run before
 * BeginCheck, because BeginCheck casts that activity to the callback and reads system services
 * through it.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks that the device is online and that no known memory editor or cheat tool is running,
 * and reports the outcome to the activity set by SetCheckActivity.
 */
public class CheckCheat {

	/** Packages of memory editors and cheat tools whose running services end the game. */
	static final String[] CHEAT_PACKAGES = {
		"com.cih.game_cih",
		"cn.maocai.gamekiller",
		"org.sbtools.gamehack",
		"com.huluxia.gametools",
		"cn.mc.sq",
		"com.xxAssistant",
	};

	private static Activity checkActivity = null;

	public static void SetCheckActivity(Activity activity) {
		checkActivity = activity;
	}

	public static void BeginCheck() {
		CheckCheatCallback callback = (CheckCheatCallback) checkActivity;
		ConnectivityManager cm = (ConnectivityManager) checkActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no network the check ends here, so offline the packages are never examined.
		if (info == null || !info.isConnected()) {
			callback.CheckNoWeb();
			return;
		}
		StringBuilder found = new StringBuilder();
		for (String pkg : CHEAT_PACKAGES) {
			if (MainActivity.isOpenCheatProgram(pkg)) {
				// Hits are joined in list order with commas, so two hits give
				// "cn.mc.sq,com.xxAssistant".
				found.append(found.length() == 0 ? "" : ",").append(pkg);
			}
		}
		if (found.length() > 0) {
			callback.CheckFalse(found.toString());
		} else {
			callback.CheckOK();
		}
	}
}
