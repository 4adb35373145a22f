/*
 * Drives the game's platform calls the way the engine makes them, through MainActivity's static
 * methods, against a Robolectric activity and the platform's in-process users. Each test sets up
 * accounts and a client through TestHost, calls one or more statics, idles the main looper so
 * posted work and callbacks run, and then reads what reached the engine with host.engine(). Login
 * state lives in MainActivity's statics, the "auth" preferences and the default MDKAuthentication,
 * so start() resets the statics before building the activity. Result screens are answered by
 * feeding results through the activity's shadow under the request code the call started them with.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKPlatform;
import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.api.MDKScorer;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.service.UpdateLocationService;
import com.talvetra.gamesdk.util.MDKGender;
import com.talvetra.gamesdk.util.MDKTime;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's platform calls, made as the engine makes them through MainActivity's statics.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {
	/**
	 * Runs before each test: AsyncTasks run at once on the calling thread, and engine output is
	 * recorded only from this point on.
	 */
	@Rule
	public TestHost host = new TestHost();

	/**
	 * A fresh position for each test instance, latitude in [-50, 50) and longitude in [-150, 150);
	 * the rankings test also builds its area name from it, so only the users it registers share
	 * that area.
	 */
	private final double lat = Math.random() * 100 - 50;
	private final double lng = Math.random() * 300 - 150;

	/**
	 * Mode 0 is MODE_PRIVATE. The "ptoken" entry here is the saved login that start() seeds and
	 * that logout must remove.
	 */
	private static SharedPreferences auth() {
		return TestHost.context().getSharedPreferences("auth", 0);
	}

	/** Starts the game with a supporting client, with account's token saved, or none. */
	private static MainActivity start(Account account) {
		// The client must be installed at the SDK's version before the activity is built, or the
		// client screens are refused (see clientWithoutSdkSupportRefusesClientScreens).
		TestHost.supportedClient();
		if (account != null) {
			auth().edit().putString("ptoken", account.token).commit();
		}
		// These statics are not reset when a new activity is built, so a user or login type set by
		// an earlier test would leak into this one.
		MainActivity.persional = null;
		MainActivity.LoginType = 0;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the silent login from a saved token finish before the test looks at the session.
		TestHost.idle();
		return activity;
	}

	/**
	 * Counts the non-overlapping occurrences of part. The -1 limit keeps trailing empty pieces, so
	 * "f(0)x f(0)" split on "f(0)" gives ["", "x ", ""] and a count of 2. Pattern.quote is needed
	 * because parts such as "callbackmomoLogin(0)" contain regex metacharacters.
	 */
	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private static IntentForResult authorize(MainActivity activity) {
		// Login type 1 makes the activity start the client's authorization screen for a result;
		// the returned record carries that intent and its request code, so tests can answer it.
		MainActivity.doMDKAuth(1);
		TestHost.idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void loginThroughSsoReportsToEngine() throws Exception {
		Account alice = TestHost.register("alice", "杭州");
		// No token is saved, so nobody is signed in until the authorization result arrives.
		MainActivity activity = start(null);
		assertEquals(0, MainActivity.checkMDKAuthed());
		IntentForResult sso = authorize(activity);
		assertEquals(MainActivity.REQUESTCODE_AUTH, sso.requestCode);
		// A RESULT_OK carrying a valid token must sign the user in, tell the engine with
		// callbackmomoLogin(1), fill the user's JSON and save the token for the next start.
		shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("token", alice.token));
		assertTrue(host.engine().contains("callbackmomoLogin(1)"));
		assertEquals(1, MainActivity.checkMDKAuthed());
		assertEquals(alice.id, MainActivity.getMomoUserId());
		assertEquals("alice", new JSONObject(MainActivity.getmomoMyjsonStr()).getString("momoname"));
		assertEquals(alice.token, auth().getString("ptoken", null));
	}

	@Test
	public void savedTokenLogsInSilentlyAndLogoutEndsIt() throws Exception {
		Account bob = TestHost.register("bob", "杭州");
		// With bob's token already saved, start() signs him in without a callback to the engine;
		// only an interactive login reports to it.
		start(bob);
		assertEquals(bob.id, MainActivity.getMomoUserId());
		assertFalse(host.engine().contains("callbackmomoLogin"));

		MainActivity.doMDKLogout();
		assertEquals(0, MainActivity.checkMDKAuthed());
		assertFalse(auth().contains("ptoken"));
		assertFalse(MDKAuthentication.defaultAuthentication().isAuthorized());
		// After logout the SDK must refuse a call that needs a session; reaching the throw fails
		// the test.
		try {
			new MDKInfo().getFriendList(null);
			throw new AssertionError("the session should be over");
		} catch (MDKException expected) {
		}
	}

	@Test
	public void cancelledFailedAndUnknownLoginsReportZero() throws Exception {
		MainActivity activity = start(null);
		IntentForResult sso = authorize(activity);
		// A cancel and an error code (7, with an "emsg" message that becomes the toast) each
		// report a failed login, giving two callbackmomoLogin(0).
		shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(sso.intent, 7, new Intent().putExtra("emsg", "授权被拒绝"));
		assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(host.engine(), "callbackmomoLogin(0)"));

		// An OK result whose token matches no user is a third failure, and nothing of it may be
		// saved or left authorized.
		shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("token", "no-such-token"));
		assertEquals(3, count(host.engine(), "callbackmomoLogin(0)"));
		assertFalse(auth().contains("ptoken"));
		assertFalse(MDKAuthentication.defaultAuthentication().isAuthorized());
		assertEquals(0, MainActivity.checkMDKAuthed());
	}

	@Test
	public void clientWithoutSdkSupportRefusesClientScreens() throws Exception {
		// Version code 1 is below MDKMomo.CLIENT_SDK_VERSION, so the client is present but too old
		// for the SDK.
		TestHost.installClient(1);
		MainActivity.persional = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.doMDKAuth(1);
		TestHost.idle();
		assertEquals("陌陌客户端版本过低，不支持授权", ShadowToast.getTextOfLatestToast());
		assertTrue(host.engine().contains("callbackmomoLogin(0)"));
		MainActivity.doMDKShare("分享");
		MainActivity.doMDKBugReporter();
		MainActivity.doMDKPayment("gem");
		TestHost.idle();
		// Share, bug report and payment are refused with toasts as well, and none of them may
		// start a client screen.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void friendsSkipTheReservedIdCapAt250AndPageByTen() throws Exception {
		Account me = TestHost.register("me", null);
		TestHost.loginAs(me);
		// One friend under this fixed id plus 255 generated friends makes 256 friends in all.
		MDKPlatform.registerUser("C0810C3026", "reserved", "reserved-token", null);
		new MDKOperate().becomeFriend("C0810C3026");
		for (int i = 0; i < 255; i++) {
			new MDKOperate().becomeFriend(TestHost.register("friend" + i, null).id);
		}
		start(me);
		MainActivity.doMDKfriends(1);
		TestHost.idle();
		// The engine gets 250, not 256: the list is capped at 250 entries and the fixed-id user
		// does not come first. The first number echoes the argument of doMDKfriends, the second
		// marks success.
		assertTrue(host.engine().contains("callbackmomoFriend(1, 1, 250)"));
		JSONArray first = new JSONArray(MainActivity.getmomoFriendjsonStr(0));
		assertEquals(10, first.length());
		assertEquals("friend0", first.getJSONObject(0).getString("momoname"));
		// 250 friends in pages of 10 fill pages 0 to 24; page 25 is past the end and returns an
		// empty array.
		assertEquals(10, new JSONArray(MainActivity.getmomoFriendjsonStr(24)).length());
		assertEquals("[]", MainActivity.getmomoFriendjsonStr(25));
	}

	@Test
	public void nobodyLoggedInFailsTheFriendList() throws Exception {
		start(null);
		MainActivity.doMDKLogout();
		MainActivity.doMDKfriends(0);
		TestHost.idle();
		// With no session the call still reaches the engine, as a failure with zero friends.
		assertTrue(host.engine().contains("callbackmomoFriend(0, 0, 0)"));
	}

	@Test
	public void rankingsAndScoreReachTheEngine() throws Exception {
		String area = "area-" + lat;
		Account me = TestHost.register("me", area);
		Account near = TestHost.register("near", area);
		Account far = TestHost.register("far", "elsewhere");
		// near (900) and far (5000) post their scores from the same spot as me, and me posts 700.
		// Only near shares me's area.
		MDKLocation here = new MDKLocation(lat, lng, 10);
		TestHost.loginAs(near);
		new MDKScorer().updateScore(MainActivity.TestScoreType, 900, here);
		TestHost.loginAs(far);
		new MDKScorer().updateScore(MainActivity.TestScoreType, 5000, here);
		start(me);
		TestHost.locate(lat, lng);
		MainActivity.doUpdateScore(700);
		TestHost.idle();

		MainActivity.doMDKfriendsCity(1);
		TestHost.idle();
		// The area ranking holds me and near, the two users in the area, with 900 ahead of 700, so
		// me ranks 2 and is row 1.
		assertTrue(host.engine().contains("callbackmomoCityFriend(1, 1, 2)"));
		assertEquals(2, MainActivity.doGetmyCityRank());
		assertEquals(area, MainActivity.doGetmyCityName());
		assertEquals("me", new JSONArray(MainActivity.getmomoCiFriendjsonStr(0)).getJSONObject(1).getString("momoname"));

		MainActivity.doMDKfriendsNear(0);
		// A friend list asked for before the nearby ranking has been stored leaves it nearby.
		MainActivity.doMDKfriends(0);
		TestHost.idle();
		// Nearby includes all three players at this location: far 5000, near 900, me 700. So far
		// is row 0 and me ranks 3.
		assertTrue(host.engine().contains("callbackmomoNearFriend(0, 1, 3)"));
		assertEquals(3, MainActivity.doGetmyNearRank());
		assertEquals("far", new JSONArray(MainActivity.getmomoNeFriendjsonStr(0)).getJSONObject(0).getString("momoname"));

		MainActivity.doGetRank(MainActivity.TYPE_RANK_AREA);
		TestHost.idle();
		// Asking for the area rank through doGetRank runs the city ranking again, giving a second
		// callbackmomoCityFriend.
		assertEquals(2, count(host.engine(), "callbackmomoCityFriend("));
	}

	@Test
	public void scoreWithoutLocationIsNotSent() throws Exception {
		Account me = TestHost.register("me", null);
		start(me);
		// A NaN latitude clears the last known location, so the score has no position to go with.
		TestHost.locate(Double.NaN, 0);
		MainActivity.doUpdateScore(100);
		TestHost.idle();
		// Reading the friend ranking with this user logged in shows that no score was stored.
		assertEquals(0, new MDKScorer().getRankListOfFriend(MainActivity.TestScoreType, 10).getScore());
	}

	@Test
	public void sharesGoToAFriendOrTheBoard() throws Exception {
		Account me = TestHost.register("me", null);
		Account friend = TestHost.register("friend", null);
		Account stranger = TestHost.register("stranger", null);
		TestHost.loginAs(me);
		new MDKOperate().becomeFriend(friend.id);
		start(me);
		// Type 1 sends to a friend by id. The line break in the text does not survive: the feed
		// later shows "一起玩".
		MainActivity.domomoShare(1, "一起\n玩", friend.id);
		TestHost.idle();
		assertTrue(host.engine().contains("SnsResultSendMessageMOMO(0)"));

		TestHost.locate(lat, lng);
		// Type 2 posts to the board and needs a location. The feed list is newest first, so this
		// post is item 0 and the friend message is item 1.
		MainActivity.domomoShare(2, "留言", null);
		TestHost.idle();
		assertEquals("已分享到留言板", ShadowToast.getTextOfLatestToast());
		assertEquals("留言", new MDKInfo().getFeedList().get(0).getContent());
		assertEquals("一起玩", new MDKInfo().getFeedList().get(1).getContent());

		TestHost.locate(Double.NaN, 0);
		MainActivity.domomoShare(2, "没有位置", null);
		TestHost.idle();
		assertEquals("定位失败，请重试", ShadowToast.getTextOfLatestToast());
		// A non-friend is refused with a toast. Neither refusal calls the engine, so the friend
		// share is its only SnsResultSendMessageMOMO.
		MainActivity.domomoShare(1, "你好", stranger.id);
		TestHost.idle();
		assertEquals("对方不是你的好友", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(host.engine(), "SnsResultSendMessageMOMO"));
	}

	@Test
	public void clientShareAndFeedbackOpenClientScreens() {
		MainActivity activity = start(null);
		MainActivity.doMDKShare("来玩\r\n");
		TestHost.idle();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertTrue(share.getAction().endsWith(".SHARE"));
		// The trailing CR LF is stripped before the text is handed to the client's share screen.
		assertEquals("来玩", share.getStringExtra("text"));
		MainActivity.doMDKBugReporter();
		TestHost.idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith(".FEEDBACK"));
	}

	@Test
	public void otherProfileAndFriendRequest() throws Exception {
		Account me = TestHost.register("me", null);
		Account other = TestHost.register("other", null);
		start(me);
		MainActivity.getOtherProfile(other.id);
		TestHost.idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("昵称: other"));

		MainActivity.ApplyFriendTask(other.id);
		TestHost.idle();
		assertEquals("申请发送添加成功", ShadowToast.getTextOfLatestToast());
		MainActivity.ApplyFriendTask("nobody");
		TestHost.idle();
		// An unknown id shows no toast, so the count stays at the single success toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void paidResultsReachTheEngine() throws Exception {
		MainActivity activity = start(null);
		MainActivity.doMDKPayment("gem");
		TestHost.idle();
		IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUESTCODE_PAY, pay.requestCode);
		assertEquals("gem", pay.intent.getStringExtra("product_id"));
		// RESULT_OK and code 30210 both reach the engine as inappCBmomo(1, ...) with their own
		// trade number and sign. A cancel reaches it not at all, so there are two calls in all.
		shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK,
				new Intent().putExtra("trade_number", "n1").putExtra("trade_sign", "s1"));
		shadowOf(activity).receiveResult(pay.intent, 30210,
				new Intent().putExtra("trade_number", "n2").putExtra("trade_sign", "s2"));
		shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
		String engine = host.engine();
		assertTrue(engine.contains("inappCBmomo(1, gem, n1, s1)"));
		assertTrue(engine.contains("inappCBmomo(1, gem, n2, s2)"));
		assertEquals(2, count(engine, "inappCBmomo"));
	}

	@Test
	public void locationServiceUploadsAtMostEvery15Minutes() throws Exception {
		Account me = TestHost.register("me", null);
		Account viewer = TestHost.register("viewer", null);
		TestHost.loginAs(me);
		ServiceController<UpdateLocationService> controller = Robolectric.buildService(UpdateLocationService.class).create();
		UpdateLocationService service = controller.get();
		// The upload task is a private field; running it directly avoids waiting for the service's
		// timer.
		Field field = UpdateLocationService.class.getDeclaredField("timerTask");
		field.setAccessible(true);
		TimerTask upload = (TimerTask) field.get(service);

		TestHost.locate(lat, lng);
		upload.run();
		// service.date holds the time of the last upload; the test checks it by identity to see
		// whether a run uploaded.
		Date first = service.date;
		assertNotNull(first);
		TestHost.locate(lat + 1, lng);
		// A new position less than 15 minutes after the last upload is not sent, so the same Date
		// object stays.
		upload.run();
		assertSame(first, service.date);
		// Backdating the last upload to 16 minutes ago lets the next run upload lat + 1, the
		// position set last.
		Date stale = new Date(System.currentTimeMillis() - 16 * 60 * 1000);
		service.date = stale;
		upload.run();
		assertNotSame(stale, service.date);
		controller.destroy();
		Field timer = UpdateLocationService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(service)).schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			fail("the destroyed service's timer still runs");
		} catch (IllegalStateException cancelled) {
		}

		TestHost.loginAs(viewer);
		// Searching from lat + 1 finds me within 1 of distance, which shows that the last upload
		// was the lat + 1 position and not the first one.
		MDKUser seen = new MDKInfo().getNearbyPlayerList(new MDKLocation(lat + 1, lng, 0), MDKGender.Unknown, MDKTime.DAY_3, 0, 1).get(0);
		assertEquals(me.id, seen.getUserId());
		assertTrue(seen.getDistance() < 1);
	}
}
