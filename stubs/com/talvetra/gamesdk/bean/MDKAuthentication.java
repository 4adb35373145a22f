package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's authorisation state: the app's key, secret and redirect
 * address, and the access token. Authorized means a token is set.
 */
public class MDKAuthentication {
	private static final MDKAuthentication instance = new MDKAuthentication();

	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private String token;

	public static MDKAuthentication defaultAuthentication() {
		return instance;
	}

	/** Sets up the app with no token yet. */
	public void initWithAppinfo(String appKey, String appSecret, String redirectUrl) {
		initWithToken(appKey, appSecret, redirectUrl, null);
	}

	public void initWithToken(String appKey, String appSecret, String redirectUrl, String token) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.redirectUrl = redirectUrl;
		this.token = token;
	}

	public boolean isAuthorized() {
		return token != null && token.length() > 0;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void reset() {
		token = null;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
