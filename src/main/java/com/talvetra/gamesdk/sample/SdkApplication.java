/*
 * At process start it registers the application context with AndroidKit and initialises
 * MDKAuthentication. It uses the token saved under "ptoken" in the private "auth" preferences when
 * one is present, and otherwise the app info alone. saveAuth stores the authentication's current
 * token for the next start, and clearAuth resets the authentication and deletes that token.
 */
package com.talvetra.gamesdk.sample;

import android.app.Application;
import android.content.SharedPreferences;

import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.sample.util.AndroidKit;

/**
 * Sets up the platform's authorisation at start, from the saved token when there is one, and
 * saves or clears that token.
 */
public class SdkApplication extends Application {
	private static final String KEY_TOKEN = "ptoken";

	private SharedPreferences preferences = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first, because Image and AndroidKit.isWifi read this context.
		AndroidKit.init(this);
		preferences = getSharedPreferences("auth", MODE_PRIVATE);
		if (preferences.contains(KEY_TOKEN)) {
			MDKAuthentication.defaultAuthentication().initWithToken(Constant.SAMPLE_APPKEY,
					Constant.SAMPLE_APPSECRET, Constant.SAMPLE_REDIRECTURL, preferences.getString(KEY_TOKEN, ""));
		} else {
			MDKAuthentication.defaultAuthentication().initWithAppinfo(Constant.SAMPLE_APPKEY,
					Constant.SAMPLE_APPSECRET, Constant.SAMPLE_REDIRECTURL);
		}
	}

	/**
	 * 保存授权信息
	 */
	public void saveAuth() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(KEY_TOKEN, MDKAuthentication.defaultAuthentication().getToken());
		// commit writes synchronously, so the token is on disk before saveAuth returns.
		edit.commit();
	}

	/**
	 * 清除保存的授权信息 用户注销时使用
	 */
	public void clearAuth() {
		MDKAuthentication.defaultAuthentication().reset();
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(KEY_TOKEN);
		edit.commit();
	}
}
