package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;

/**
 * Replacement for the platform SDK's entry point: the client app checks, the session, the
 * client's sign-in screen and image downloads. The client's screens are not rebuilt: the intents
 * name them, and their answers come back through onActivityResult.
 */
public class MDKMomo {
	/** Package of the platform's client app. */
	public static final String CLIENT_PACKAGE = "com.talvetra.client";
	/** The lowest client version code that supports the game SDK. */
	public static final int CLIENT_SDK_VERSION = 300;

	private static final MDKMomo instance = new MDKMomo();

	public static MDKMomo defaultMDKMomo() {
		return instance;
	}

	public boolean isMomoInstalled(Context context) {
		return clientInfo(context) != null;
	}

	public boolean isSupportGameSDK(Context context) {
		PackageInfo info = clientInfo(context);
		return info != null && info.versionCode >= CLIENT_SDK_VERSION;
	}

	private PackageInfo clientInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getMomoAPKDownloadUrl() {
		return "market://details?id=" + CLIENT_PACKAGE;
	}

	/** The platform's web authorize page for this app; it redirects with a code when signed in. */
	public String getAuthorizeUrl() {
		MDKAuthentication auth = MDKAuthentication.defaultAuthentication();
		return "https://open.talvetra.com/oauth/authorize?appkey=" + Uri.encode(auth.getAppKey())
				+ "&redirect_uri=" + Uri.encode(auth.getRedirectUrl());
	}

	/**
	 * Starts a session for the user whose token is set, and fills persional with that user.
	 * Returns the token.
	 */
	public String login(MDKPersional persional, Context context) throws MDKException {
		String token = MDKAuthentication.defaultAuthentication().getToken();
		synchronized (MDKPlatform.class) {
			Account account = MDKPlatform.byToken(token);
			account.authorized = true;
			MDKPlatform.session = account;
			account.fill(persional, null);
		}
		return token;
	}

	public void logout() {
		synchronized (MDKPlatform.class) {
			MDKPlatform.session = null;
		}
	}

	public Intent getSSOActivityIntent(Activity activity) throws MDKSupportException {
		return clientIntent(activity, "SSO").putExtra("appkey",
				MDKAuthentication.defaultAuthentication().getAppKey());
	}

	public void launchAuthentication(String appKey, int requestCode, Activity activity) {
		activity.startActivityForResult(screenIntent("SSO").putExtra("appkey", appKey), requestCode);
	}

	/** Swaps a code from the authorize page for the token of the user it was given to. */
	public String getAccesstokenWithReflushcode(String code, Context context) throws MDKException {
		return MDKPlatform.byCode(code).token;
	}

	public Bitmap downloadPhotoImage(String photoId, boolean original) throws MDKException {
		synchronized (MDKPlatform.class) {
			for (Account account : MDKPlatform.accounts.values()) {
				if (account.photos.containsKey(photoId)) {
					return decode(account.photos.get(photoId));
				}
			}
		}
		throw new MDKException(40402, "图片不存在");
	}

	public Bitmap downloadFeedImage(String imageId, boolean original) throws MDKException {
		byte[] bytes;
		synchronized (MDKPlatform.class) {
			bytes = MDKPlatform.feedImages.get(imageId);
		}
		if (bytes == null) {
			throw new MDKException(40402, "图片不存在");
		}
		return decode(bytes);
	}

	private static Bitmap decode(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** An intent for one of the client's screens, when the installed client supports the SDK. */
	Intent clientIntent(Context context, String screen) throws MDKSupportException {
		if (!isSupportGameSDK(context)) {
			throw new MDKSupportException();
		}
		return screenIntent(screen);
	}

	/** The address of one of the client's screens. */
	private static Intent screenIntent(String screen) {
		return new Intent(CLIENT_PACKAGE + ".action." + screen).setPackage(CLIENT_PACKAGE);
	}
}
