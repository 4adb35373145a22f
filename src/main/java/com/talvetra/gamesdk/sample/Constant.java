/*
 * App key, secret and redirect URL that SdkApplication passes to MDKAuthentication at start,
 * whether or not a saved token exists.
 */
package com.talvetra.gamesdk.sample;

/**
 * The sample's app registration on the platform. These are placeholders, to be replaced with the
 * values the platform gives the app.
 */
public class Constant {
	public static final String SAMPLE_APPKEY = "YOUR_SAMPLE_APP_KEY";
	public static final String SAMPLE_APPSECRET = "YOUR_SAMPLE_APP_SECRET";
	public static final String SAMPLE_REDIRECTURL = "sdkdemo://auth";
}
