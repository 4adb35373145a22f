/*
 * Robolectric tests of MainActivity as the game engine would drive it. Each test builds the
 * activity with start(), then pushes lifecycle changes, keys, dialog clicks and Uic text-field
 * calls at it. It then checks the views, dialogs and started intents, and searches the text log
 * that host.engine() returns of the calls the activity made to the engine. Network state and
 * running services are set through Robolectric shadows before the activity's checks read them.
 * TestHost.idle() runs the main looper's posted work so that results are visible before the
 * assertions.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavel.wrapper.WrapperJinterface;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.sample.service.UpdateLocationService;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game screen as the engine drives it: MainActivity with the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	/**
	 * Each test gets a fresh TestHost. Its engine() text is searched for lines such as "engine:
	 * key down 4".
	 */
	@Rule
	public TestHost host = new TestHost();

	private static ActivityController<MainActivity> start() {
		// setup takes the activity through create, start and resume. The idle afterwards lets
		// dialogs and services started from posted work appear.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.idle();
		return controller;
	}

	private static AlertDialog latestAlert() {
		// Assumes the newest dialog is an AlertDialog; the cast fails otherwise.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// A click's follow-up dialog or activity start may be posted, so the looper runs before
		// the caller inspects it.
		TestHost.idle();
	}

	private static void network(boolean connected, int type) {
		ConnectivityManager cm = (ConnectivityManager) TestHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// null means no active network, which CheckCheat reports as offline. type chooses Wi-Fi or
		// mobile, which decides the download dialog chain below.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static void runningService(String pkg) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(pkg, pkg + ".MemoryService");
		ActivityManager am = (ActivityManager) TestHost.context().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole running-service list with one service from package pkg, so a package
		// from an earlier call is no longer listed.
		shadowOf(am).setServices(Collections.singletonList(info));
	}

	@Test
	public void startWithoutClientOffersDownloadAndBindsLocationService() {
		// With no client installed, start offers a non-cancelable download dialog and also starts
		// UpdateLocationService.
		MainActivity activity = start().get();
		assertNotNull(activity.findViewById(R.id.glsurfaceview));
		assertEquals(UpdateLocationService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		AlertDialog dialog = latestAlert();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button opens the client download URL in a viewer and finishes the game.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(MDKMomo.defaultMDKMomo().getMomoAPKDownloadUrl(), download.getDataString());
		assertTrue(activity.isFinishing());

		// A client one version older than CLIENT_SDK_VERSION counts as outdated, so the same
		// dialog offers 升级 instead of 下载.
		TestHost.installClient(MDKMomo.CLIENT_SDK_VERSION - 1);
		start();
		assertEquals("升级", latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void pauseHoldsKeysAndResumeReleasesThem() throws Exception {
		TestHost.supportedClient();
		// A key pressed while paused must not reach the engine. After resume the back key, code 4,
		// does reach it.
		ActivityController<MainActivity> controller = start().pause();
		controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, null);
		controller.resume().get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		String engine = host.engine();
		assertFalse(engine.contains("key down " + KeyEvent.KEYCODE_MENU));
		assertTrue(engine.contains("key down 4"));
		// The renderer pause and resume are logged in that order, with nothing logged between
		// them.
		assertTrue(engine.contains("engine: renderer paused\nengine: renderer resumed"));
		// With a supported client and the default network, neither a download dialog nor a check
		// dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void defaultInputPanelHandsTextToEngine() throws Exception {
		MainActivity activity = start().get();
		// The engine's current text prefills the field with the cursor after it. "原文" is two
		// characters, so the selection starts at 2.
		WrapperJinterface.userInputStringOrigin = "原文";
		activity.showInputControls(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hideDefaultInputContainer).getVisibility());
		EditText field = (EditText) activity.findViewById(R.id.userinput);
		assertEquals("原文", field.getText().toString());
		assertEquals(2, field.getSelectionStart());

		field.setText("新名字");
		// Enter hands the typed text to the engine and empties the field.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("", field.getText().toString());
		assertTrue(host.engine().contains("engine: default user input \"新名字\""));

		field.setText("丢弃");
		// Cancel returns the original text, not what was typed, while the enter button sends the
		// field's current text.
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(host.engine().contains("engine: default user input \"原文\""));
		field.setText("确定");
		activity.findViewById(R.id.enter).performClick();
		assertTrue(host.engine().contains("engine: default user input \"确定\""));

		// Type 1 switches to a number keyboard with the InfoTel prompt, and 0 restores
		// short-message text.
		activity.setEditTextInputType(1);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertEquals(activity.getString(R.string.InfoTel), ((TextView) activity.findViewById(R.id.InputInfoText)).getText().toString());
		activity.setEditTextInputType(0);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, field.getInputType());
		activity.showInputControls(false);
		assertEquals(View.GONE, activity.findViewById(R.id.hideDefaultInputContainer).getVisibility());
	}

	@Test
	public void engineTextFieldRoundTripsAndReportsEvents() throws Exception {
		final MainActivity activity = start().get();
		// The last argument, 77, comes back as cb in every event logged for this field. A fifth
		// argument of 1 instead makes the kind of field that textFieldErrorPaths calls multi.
		final int handle = activity.UicCreateTextInput(10, 20, 200, 40, 0, 77);
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.InputContainer);
		assertEquals(1, container.getChildCount());

		// Each field sits in its own FrameLayout inside InputContainer.
		EditText field = (EditText) ((FrameLayout) container.getChildAt(0)).getChildAt(0);
		activity.UicSetTextInputProperty_FOCUS(handle, true);
		assertEquals(1, activity.UicGetTextInputProperty_FOCUS(handle));
		field.setText("xyz");
		assertEquals("xyz", activity.UicGetTextInputProperty_TEXT(handle));
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		String engine = host.engine();
		// Focus, editing and the done action together log codes 0 to 3, each tagged with cb and
		// handle. Only their presence is checked, not their order.
		assertTrue(engine, engine.contains("cb=77 handle=" + handle + " code=0"));
		assertTrue(engine, engine.contains("cb=77 handle=" + handle + " code=2"));
		assertTrue(engine, engine.contains("cb=77 handle=" + handle + " code=3"));
		assertTrue(engine, engine.contains("cb=77 handle=" + handle + " code=1"));

		assertEquals(0, activity.UicSetTextInputProperty_TEXT(handle, "abc"));
		assertEquals("abc", activity.UicGetTextInputProperty_TEXT(handle));
		assertEquals(3, activity.UicGetTextInputProperty_TEXT_LENGTH(handle));
		activity.UicSetTextInputProperty_MAX_TEXT_LENGTH(handle, 12);
		assertEquals(12, activity.UicGetTextInputProperty_MAX_TEXT_LENGTH(handle));
		activity.UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(handle, 4);
		assertEquals(4, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(handle));
		activity.UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(handle, 1);
		assertEquals(1, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(handle));
		activity.UicSetTextInputProperty_FRAME(handle, new int[] {1, 2, 3, 4});
		assertEquals(4, activity.UicGetTextInputProperty_FRAME(handle)[3]);
		activity.UicSetTextInputProperty_TEXT_COLOR(handle, 0xff112233);
		assertEquals(0xff112233, activity.UicGetTextInputProperty_TEXT_COLOR(handle));
		activity.UicSetTextInputProperty_BACK_COLOR(handle, 0xff445566);
		assertEquals(0xff445566, activity.UicGetTextInputProperty_BACK_COLOR(handle));
		activity.UicSetTextInputProperty_KEYBOARD_TYPE(handle, 3);
		assertEquals(3, activity.UicGetTextInputProperty_KEYBOARD_TYPE(handle));
		activity.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(handle, 1);
		assertEquals(1, activity.UicGetTextInputProperty_KEYBOARD_CAPITALIZATION(handle));
		// Turning secure on forces keyboard type 4, even though type 0 was set just before.
		activity.UicSetTextInputProperty_KEYBOARD_TYPE(handle, 0);
		assertEquals(0, activity.UicSetTextInputProperty_SECURE(handle, true));
		assertEquals(1, activity.UicGetTextInputProperty_SECURE(handle));
		assertEquals(4, activity.UicGetTextInputProperty_KEYBOARD_TYPE(handle));
		activity.UicSetTextInputProperty_TEXT_SIZE(handle, 21);
		assertEquals(21, activity.UicGetTextInputProperty_TEXT_SIZE(handle));
		activity.UicSetTextInputProperty_PLACEHOLDER(handle, "提示");
		assertEquals("提示", activity.UicGetTextInputProperty_PLACEHOLDER(handle));
		activity.UicSetTextInputProperty_RETURN_KEY_TYPE(handle, 4);
		assertEquals(4, activity.UicGetTextInputProperty_RETURN_KEY_TYPE(handle));

		// Destroy returns 0 and removes the view. The handle then answers -1, and the next create
		// reuses the freed number.
		assertEquals(0, activity.UicDestroyTextInput(handle));
		assertEquals(0, container.getChildCount());
		assertEquals(-1, activity.UicGetTextInputProperty_TEXT_SIZE(handle));
		assertEquals(handle, activity.UicCreateTextInput(0, 0, 10, 10, 1, 1));

		// The engine's thread frees the slot and takes it again before the UI thread tears down.
		Thread engineThread = new Thread(new Runnable() {
			public void run() {
				activity.UicDestroyTextInput(handle);
				activity.UicCreateTextInput(0, 0, 10, 10, 0, 1);
			}
		});
		engineThread.start();
		engineThread.join();
		// Once the queued UI work runs, removing the old field must not take the new one with it:
		// one view is left, and it holds no text.
		TestHost.idle();
		assertEquals(1, container.getChildCount());
		assertEquals(0, activity.UicGetTextInputProperty_TEXT_LENGTH(handle));
	}

	@Test
	public void textFieldErrorPaths() {
		// Handle 5 was never created, so each call gets its type's failure value: -1, null,
		// 0xffffffff for colour, 0 for max length, and -16 from the capitalization setter.
		MainActivity activity = start().get();
		assertEquals(-1, activity.UicDestroyTextInput(5));
		assertEquals(-1, activity.UicSetTextInputProperty_TEXT(5, "x"));
		assertNull(activity.UicGetTextInputProperty_TEXT(5));
		assertEquals(0xffffffff, activity.UicGetTextInputProperty_TEXT_COLOR(5));
		assertEquals(0, activity.UicGetTextInputProperty_MAX_TEXT_LENGTH(5));
		assertEquals(-16, activity.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(5, 2));

		int single = activity.UicCreateTextInput(0, 0, 10, 10, 0, 1);
		// Keyboard types 4 and -1 are refused with -1, so type 4 comes only from turning secure
		// on.
		assertEquals(-1, activity.UicSetTextInputProperty_KEYBOARD_TYPE(single, 4));
		assertEquals(-1, activity.UicSetTextInputProperty_KEYBOARD_TYPE(single, -1));
		activity.UicSetTextInputProperty_SECURE(single, true);
		// Once the field is secure, keyboard type changes are refused with -16 and the type stays
		// 4.
		assertEquals(-16, activity.UicSetTextInputProperty_KEYBOARD_TYPE(single, 2));
		assertEquals(4, activity.UicGetTextInputProperty_KEYBOARD_TYPE(single));
		activity.UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(single, 0);
		EditText secure = (EditText) ((FrameLayout) ((FrameLayout) activity.findViewById(R.id.InputContainer)).getChildAt(0)).getChildAt(0);
		// Setting capitalization on a secure field keeps the password variation in place.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, secure.getInputType() & InputType.TYPE_MASK_VARIATION);

		int multi = activity.UicCreateTextInput(0, 0, 10, 10, 1, 1);
		// The field made with a fifth argument of 1 refuses secure with -16 and reports itself as
		// not secure.
		assertEquals(-16, activity.UicSetTextInputProperty_SECURE(multi, true));
		assertEquals(0, activity.UicGetTextInputProperty_SECURE(multi));
	}

	@Test
	public void loadingScreenShowsImageProgressSkinsAndExitButton() throws Exception {
		// At Robolectric's default density a dp is one pixel, so this screen is 360x800 pixels.
		RuntimeEnvironment.setQualifiers("w360dp-h800dp");
		MainActivity activity = start().get();
		ImageView image = (ImageView) activity.findViewById(R.id.image_bg);
		activity.initializeBackgroundImage();
		TestHost.idle();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		// Property 1 aligns the image to the start, and 3 aligns it to the end.
		activity.setBackgroundImageProperty(1);
		assertEquals(ImageView.ScaleType.FIT_START, image.getScaleType());
		activity.setBackgroundImageProperty(3);
		assertEquals(ImageView.ScaleType.FIT_END, image.getScaleType());
		activity.dismissBackgroundImage();
		assertEquals(View.GONE, image.getVisibility());

		// 360x800 holds the 480x800 design as 360x600, leaving a quarter of the height.
		activity.setSkinProperty(2);
		View top = activity.findViewById(R.id.Skin_for_CENTER_TOP);
		assertEquals(View.VISIBLE, top.getVisibility());
		// The 200 spare pixels are split in two, giving this top skin 100.
		assertEquals(100, top.getLayoutParams().height);
		// Only the spare axis gets skins, so the side skins stay hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.Skin_for_CENTER_LEFT).getVisibility());

		activity.InitializeProgressStatus("下载资源");
		activity.ProgressBarStatus(3, 8);
		// 3 of 8 is 37.5 percent, and the bar holds 37.
		assertEquals(37, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
		assertEquals("下载资源", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());

		// The exit button shows and hides with the download view. Its click reaches the engine as
		// a forced stop of the download.
		activity.InitializeExitButton();
		activity.initializeDownloadView();
		activity.showDownloadView(true);
		View exit = activity.findViewById(R.id.DView_Exit_Btn);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ProgressStatus).getVisibility());
		exit.performClick();
		assertTrue(host.engine().contains("engine: download force stopped"));
		activity.showDownloadView(false);
		assertEquals(View.GONE, exit.getVisibility());
	}

	@Test
	public void sideSkinsFillAWideDisplay() {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		MainActivity activity = start().get();
		// 800x480 holds the design as 288x480: 512 pixels of width are left, 256 a side.
		activity.setSkinProperty(2);
		View left = activity.findViewById(R.id.Skin_for_CENTER_LEFT);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(256, left.getLayoutParams().width);
		// On a wide screen only the side skins show.
		assertEquals(View.GONE, activity.findViewById(R.id.Skin_for_CENTER_TOP).getVisibility());
		// Skin setting 1 hides the side skins again.
		activity.setSkinProperty(1);
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	public void downloadDialogsLeadToTheDownload() throws Exception {
		TestHost.supportedClient();
		MainActivity activity = start().get();
		// Mobile data and mounted storage lead the License dialog through storage and Wi-Fi
		// warnings to the download.
		network(true, ConnectivityManager.TYPE_MOBILE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.showDialog(16);
		assertEquals("License", shadowOf(latestAlert()).getTitle().toString());
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("SD-Card Notice", shadowOf(latestAlert()).getTitle().toString());
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wi-fi Error", shadowOf(latestAlert()).getTitle().toString());
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wi-fi recheck error", shadowOf(latestAlert()).getTitle().toString());
		// Accepting every warning on mobile data still starts the download and keeps the game
		// open.
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.engine().contains("engine: download process started"));
		assertFalse(activity.isFinishing());

		network(true, ConnectivityManager.TYPE_WIFI);
		activity.showDialog(17);
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wi-fi Notice", shadowOf(latestAlert()).getTitle().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// showDialog caches the dialog it builds for each id, so removeDialog(17) makes the next
		// showDialog build dialog 17 anew.
		activity.removeDialog(17);
		activity.showDialog(17);
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("SD-Card Error", shadowOf(latestAlert()).getTitle().toString());

		activity.showDialog(22);
		assertEquals("Download error", shadowOf(latestAlert()).getTitle().toString());
		activity.showDialog(16);
		// Declining the License dialog finishes the activity.
		click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cheatToolFoundOnResumeEndsTheGame() {
		TestHost.supportedClient();
		ActivityController<MainActivity> controller = start();
		// The first check at start finds nothing, so no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		runningService("org.sbtools.gamehack");
		// The check runs again on resume, and that is when the newly listed package is found.
		controller.pause().resume();
		TestHost.idle();
		AlertDialog dialog = latestAlert();
		assertEquals("检测到您可能已开启作弊软件,请关闭后重新进入游戏!", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// The positive button finishes the activity. Back can't dismiss the dialog, because it
		// isn't cancelable.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void cheatCheckOutcomes() {
		TestHost.supportedClient();
		network(false, 0);
		start();
		// Offline, start alone shows the 网络未连接 notice, so the check runs as the screen starts.
		assertEquals("网络未连接,请联网后重新进入游戏!", shadowOf(latestAlert()).getMessage().toString());

		ShadowDialog.reset();
		network(true, ConnectivityManager.TYPE_WIFI);
		runningService("com.example.notes");
		// BeginCheck reuses the activity that start() registered. An unlisted package leads to
		// CheckOK, which shows no dialog.
		CheckCheat.BeginCheck();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void keysReachTheEngineButVolume() throws Exception {
		MainActivity activity = start().get();
		// Back is consumed and logged as key 4 without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Volume keys are kept from the engine.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		String engine = host.engine();
		assertTrue(engine.contains("engine: key down 4"));
		assertTrue(engine.contains("engine: key up 4"));
		assertFalse(engine.contains("key down " + KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void destroyUnbindsAndEndsTheProcess() throws Exception {
		ActivityController<MainActivity> controller = start();
		// exit[0] holds the exit status and exit[1] the nanoTime of the attempt; 0 in exit[1]
		// means no attempt yet.
		final long[] exit = {-1, 0};
		SecurityManager keep = System.getSecurityManager();
		// Blocks the exit that onDestroy schedules, and records its status and time, so that this
		// JVM goes on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exit[0] = status;
				exit[1] = System.nanoTime();
				throw new SecurityException("exit blocked by the test");
			}

			// Allowing every permission lets setSecurityManager, the restore in finally, and
			// Robolectric's own work go on.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			long destroyed = System.nanoTime();
			controller.pause().stop().destroy();
			// Destroy must unbind exactly one service connection.
			assertEquals(1, shadowOf(controller.get().getApplication()).getUnboundServiceConnections().size());
			// Waits up to 250 x 20 ms, which is 5 s, for the exit attempt.
			for (int i = 0; i < 250 && exit[1] == 0; i++) {
				Thread.sleep(20);
			}
			assertEquals(0, exit[0]);
			// The exit must have status 0 and come at least 450 ms (450000000 ns) after destroy
			// began.
			assertTrue(exit[1] - destroyed >= 450000000L);
		} finally {
			System.setSecurityManager(keep);
		}
	}
}
