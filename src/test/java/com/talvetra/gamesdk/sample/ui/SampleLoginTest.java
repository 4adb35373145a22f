/*
 * Drives the sample's sign-in screens under Robolectric. It covers a token saved in the "auth"
 * preferences, the client-app and web authorisation paths, the results those paths send back, and
 * the deep-link callback screen. Each test builds a real activity and acts on it through clicks,
 * shadow activity results or direct WebViewClient calls. It then checks what the activity started,
 * toasted, stored or returned. TestHost is called after each step whose effect is checked next,
 * and main looper time is advanced to reach the delayed jump to the demo list.
 */
package com.talvetra.gamesdk.sample.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldavel.tinypang.momo.freefull.momo.cn.android.common.TestHost;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.sample.Constant;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.SdkApplication;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The sample's sign-in screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleLoginTest {
	/**
	 * JUnit requires rule fields to be public, and each test gets its own TestHost instance.
	 */
	@Rule
	public TestHost host = new TestHost();

	/**
	 * setup takes the activity through create, start and resume, so the screen is showing before
	 * the idle call and before any checks.
	 */
	private static AuthenticationActivity open() {
		AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		TestHost.idle();
		return activity;
	}

	/**
	 * Both login tests share this check: the demo list must not start at once, only within one
	 * second of main looper time, and the sign-in screen must then be finishing.
	 */
	private static void assertDemoListOpensAfterASecond(Activity activity) {
		// peek leaves the queue untouched, so this fails if the demo list was launched
		// immediately.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// Advancing the paused main looper by one second runs every task that was posted with a
		// delay of up to one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// getNextStartedActivity takes the launch off the queue.
		assertEquals(DemoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedTokenLogsInAtStart() {
		Account account = TestHost.register("saved", null);
		// The token is committed before onCreate runs again so that the screen opened next logs in
		// without any click. commit writes synchronously, unlike apply.
		TestHost.context().getSharedPreferences("auth", 0).edit().putString("ptoken", account.token).commit();
		((SdkApplication) TestHost.context()).onCreate();
		assertDemoListOpensAfterASecond(open());
	}

	@Test
	public void clientAuthorisationSavesTokenAndLogsIn() {
		// Without this call the button takes the web path, as cancelledOrFailedAuthorisationToasts
		// shows, but this test expects the client's SSO screen.
		TestHost.supportedClient();
		Account account = TestHost.register("client", null);
		AuthenticationActivity activity = open();
		activity.findViewById(R.id.btn_auth).performClick();
		// The for-result queue gives the exact intent that receiveResult must be handed to reach
		// onActivityResult with REQUESTCODE_AUTH.
		IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AuthenticationActivity.REQUESTCODE_AUTH, sso.requestCode);
		// The same launch, read from the plain started-activity queue, must target the client's
		// package.
		assertEquals(MDKMomo.CLIENT_PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
		// receiveResult delivers RESULT_OK with the account's token as the "token" extra, as the
		// client would.
		shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("token", account.token));
		TestHost.idle();
		// The file and key must match those that savedTokenLogsInAtStart seeds, because that test
		// reads the token back from the same place.
		assertEquals(account.token, TestHost.context().getSharedPreferences("auth", 0).getString("ptoken", null));
		assertDemoListOpensAfterASecond(activity);
	}

	@Test
	public void cancelledOrFailedAuthorisationToasts() {
		// supportedClient is not called here, so the click opens WebAuthActivity instead of the
		// client.
		AuthenticationActivity activity = open();
		activity.findViewById(R.id.btn_auth).performClick();
		IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebAuthActivity.class.getName(), web.intent.getComponent().getClassName());
		// RESULT_CANCELED with no data must give the user-cancelled toast.
		shadowOf(activity).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
		assertEquals("授权被用户主动取消", ShadowToast.getTextOfLatestToast());
		// Any other result code, 3 here, toasts the "emsg" extra when one is sent. With null data
		// it falls back to the generic failure text checked next.
		shadowOf(activity).receiveResult(web.intent, 3, new Intent().putExtra("emsg", "网络错误"));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).receiveResult(web.intent, 3, null);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

		// btn_goto reaches the demo list directly, even after failed sign-ins.
		activity.findViewById(R.id.btn_goto).performClick();
		assertEquals(DemoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webAuthorisationTurnsACodeIntoAToken() {
		Account account = TestHost.register("web", null);
		WebAuthActivity activity = Robolectric.buildActivity(WebAuthActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// The page loaded at creation must be exactly the authorize URL that MDKMomo builds.
		assertEquals(MDKMomo.defaultMDKMomo().getAuthorizeUrl(), shadowOf(webView).getLastLoadedUrl());

		// Calling the WebViewClient directly plays the redirect to the sample's redirect URL
		// without any network. A code that belongs to no account must leave the screen open.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, Constant.SAMPLE_REDIRECTURL + "?code=unknown", null);
		TestHost.idle();
		assertFalse(activity.isFinishing());

		// With the account's real code, the screen must finish with RESULT_OK and the token
		// exchanged for that code.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, Constant.SAMPLE_REDIRECTURL + "?code=" + account.authCode, null);
		TestHost.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(account.token, shadowOf(activity).getResultIntent().getStringExtra("token"));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Launches CallbackActivity with the sdkdemo callback address plus query, and returns the text
	 * of the first view under the content frame.
	 */
	private static String callback(String query) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sdkdemo://callback?" + query));
		// Resolving the intent through the package manager first proves that the manifest routes
		// this scheme and host to CallbackActivity. Building the class directly would not show
		// that.
		assertEquals(CallbackActivity.class.getName(),
				TestHost.context().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(CallbackActivity.class, view).setup().get();
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void callbackShowsItsAddressAndNamesTheSource() {
		// The text is the full address followed by a source line for launchType 3 or 11.
		// launchType 12 gets no source line, so its text is the address alone.
		assertEquals("sdkdemo://callback?launchType=3\n来自【好友分享】", callback("launchType=3"));
		assertEquals("sdkdemo://callback?launchType=11\n来自【群组分享】", callback("launchType=11"));
		assertEquals("sdkdemo://callback?launchType=12", callback("launchType=12"));
	}
}
