/*
 * Runs a native game in a GLSurfaceView and connects it to the MDK social and payment SDK, to a
 * chain of resource-download dialogs and to a pool of text fields driven by integer handles.
 * onCreate sets up the wrapper helpers, restores a saved token from the "auth" preferences and,
 * when the SDK is supported and authorized, logs in on a background task; every lifecycle override
 * passes the event on to mModuleManager, and the pause and resume overrides also stop and restart
 * rendering, sensors and the soft keyboard. The static entry points post their work to the UI
 * thread, mostly by starting a BaseTask. Results return through the native callback methods, or
 * are cached in static adapters and fields that the getters turn into JSON. The Uic* methods
 * update per-handle arrays at once and the matching EditText later on the UI thread, and most
 * static methods reach the activity through mainactivity, so onCreate must run first.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.peppermint.HubBridge;
import com.daldavel.wrapper.FileCache;
import com.daldavel.wrapper.GyroManager;
import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperData;
import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.WrapperJinterface;
import com.daldavel.wrapper.WrapperProtection;
import com.daldavel.wrapper.WrapperStatistics;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKScorer;
import com.talvetra.gamesdk.api.MDKTrade;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKPayment;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.sample.service.UpdateLocationService;
import com.talvetra.gamesdk.sample.synctask.BaseTask;
import com.talvetra.gamesdk.sample.ui.MProgressDialog;
import com.talvetra.gamesdk.sample.util.BaiduLocator;
import com.talvetra.gamesdk.util.MDKFriendType;
import com.talvetra.gamesdk.util.MDKRankList;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the CheckCheatCallback: onCreate and onResume hand it to CheckCheat, and
 * CheckOK, CheckFalse and CheckNoWeb near the end are its callback methods. The lint suppression
 * covers calls such as StrictMode and Display.getRotation, which onCreate guards with SDK_INT
 * checks.
 */
@SuppressLint("NewApi")

public class MainActivity extends WrapperActivity implements CheckCheatCallback{

	/**
	 * Preference key under which saveAuth stores the SDK token and onCreate reads it back;
	 * clearAuth removes it.
	 */
	private static final String KEY_TOKEN = "ptoken";

	private static final String KEY_sign = "sign";
	private static final String KEY_number = "number";
	private static final String KEY_pid = "pid";

	/**
	 * 分享给单独好友时的类型
	 */
	private static final int TYPE_FRIEND = 1;

	/**
	 * Values for RankType. GetRankTask runs an area query for TYPE_RANK_AREA and a nearby query
	 * for TYPE_RANK_NEARBY, and fills the city or the nearby adapter to match.
	 */
	public static final int TYPE_RANK_FRIEND = 4;

	public static final int TYPE_RANK_AREA = 5;

	public static final int TYPE_RANK_NEARBY = 3;

	/**
	 * onActivityResult uses these request codes to tell the SSO login result from the payment
	 * result.
	 */
	static final int REQUESTCODE_AUTH = 10001;

	static final int REQUESTCODE_PAY = 1234;

	/**
	 * Score type passed to MDKScorer, both when a score is uploaded and when the area or nearby
	 * rank lists are fetched.
	 */
	public static final int TestScoreType = 1000;

	/**
	 * Filled by GetRankTask.onTaskSuccess and returned as they stand by doGetmyCityName,
	 * doGetmyCityRank and doGetmyNearRank; each keeps its old value until a rank query of its kind
	 * succeeds.
	 */
	static String MymomoCityName;

	static int MymomoCityRank;

	static int MymomoNearRank;

	/**
	 * Rank type that each GetRankTask copies when it is built. doMDKfriendsCity, doMDKfriendsNear
	 * and doGetRank set it before they post the task, and doMDKfriends also sets it to the area
	 * type.
	 */
	static int RankType;

	/**
	 * Product id of the payment in progress. doMDKPayment sets it, and onActivityResult passes it
	 * to inappCBmomo together with the trade number and sign.
	 */
	static String pidmomo;

	private static final int Tinypang_SendGift = 2;

	private static final int Tinypang_Invite = 1;

	/**
	 * The "auth" preferences, opened in onCreate. saveAuth and clearAuth write through this field,
	 * so neither may run before onCreate.
	 */
	private static SharedPreferences preferences = null;

    /**
     * True when MDKMomo reports that the installed client supports the game SDK. When it is false,
     * onCreate clears the saved login and shows the upgrade or download dialog.
     */
    boolean supportSDK = false;

    BaiduLocator baiduLocator = null;

	/** Momo平台申请的APPID */
	private final static String appKey = "YOUR_MOMO_APP_KEY";

	/** Momo平台申请的appSecret */
	private final static String appSecret = "YOUR_MOMO_APP_SECRET";

	/**
	 * Page size for the get*jsonStr methods: page n covers adapter rows n*10 through n*10+9.
	 */
	public static final int PAGECOUNT = 10;

	private static final String redirectUrl = "https://itunes.apple.com/cn/app/mo-mo/id448165862";

	/**
	 * Profile of the logged-in user. LoginWithTokenTask sets it on success and doMDKLogout clears
	 * it; doMDKAuth and checkMDKAuthed treat any non-null value as logged in.
	 */
	static MDKPersional persional = null;

	/**
	 * Login mode from doMDKAuth. After SSO returns OK, the background login runs only when this is
	 * non-zero, and LoginWithTokenTask reports success to native code only when it is 1.
	 */
	static int LoginType = 0;

	/**
	 * Target user and text of the next share, both set by domomoShare. PublisTask copies the text
	 * when it is built and reads the target when it runs.
	 */
	static String shareTargetId;

	static String tinypangContent;

	private static int loginError = -1;

	/**
	 * Tasks in flight, kept so that onDestroy can cancel them. GetFriendsTask and GetRankTask set
	 * their own field back to null in onTaskFinish.
	 */
	static GetFriendsTask friendsTask = null;

	static GetRankTask getRankTask = null;

	static PublisTask publisTask = null;

	static ApplyFriendTask applyFriendTask = null;

	/**
	 * Shared MDKInfo instance that GetFriendsTask queries; it is created in onCreate.
	 */
	static MDKInfo mdkInfo = null;

	private LocationServiceConnected locationServiceConnected;

	/* APP PACKAGE */
	private static final float __APP_PACKAGE_SIZE = 1.91f;

	/* SND RESOURCE PACKAGE */
	private static final float __APP_SND_SIZE = 1.24f;

	/**
	 * Hold the latest friend list, city rank list and nearby rank list. The fetch tasks refill
	 * them and the get*jsonStr methods page through them, so before the first successful fetch
	 * those getters return [].
	 */
	static UserListAdapter FRadapter = null;

	static UserListAdapter Cityadapter = null;

	static UserListAdapter Nearadapter = null;

	/**
	 * Share destination from domomoShare. TYPE_FRIEND (1) sends to shareTargetId, and any other
	 * value posts with the device location.
	 */
	static int shareWhere = 0;

	static ListView listView = null;

	/**
	 * Values handed in by the fetch methods and passed back unchanged as the first argument of the
	 * matching native callback.
	 */
	static int refreshfoceFriend = 0;

	static int refreshfoceCity = 0;

	static int refreshfoceNear = 0;

	/**
	 * JSON keys for the user records built by the login task and by the get*jsonStr methods.
	 */
	static final String momoID = "momoid";

	static final String momoName = "momoname";

	static final String momoPhoto = "momophoto";

	static final String momoFriend = "momofriend";

	static final String momoFRauth = "momofrauth";

	static final String momoFRsize = "momofrsize";

	static final String momoAge = "momoAge";

	static final String momoGender = "momoGender";

	static final String momoConstellation = "momoConstellation";

	static final String momoDistance = "momoDistance";

	/**
	 * Record of the current user, filled when a login succeeds; getmomoMyjsonStr returns it as
	 * text and gives {} until then.
	 */
	private static JSONObject momoMyJsonObjdata = new JSONObject();

	/**
	 * The live activity that the static entry points use; onCreate sets it.
	 */
	public static MainActivity mainactivity = null;
	static {
		// Loads the native game library when the class loads, before any of the native methods
		// below can be called.
		System.loadLibrary("game");
		mainactivity = null;
	}

	/**
	 * Builds the screen in a fixed order: signature log, SDK setup and login, the renderer and
	 * wrapper helpers, sensors and audio, the default input bar, file cleanup and finally the
	 * location service binding. mainactivity is assigned before any helper that reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("KeyHash:", "created");
		System.out.println("KeyHash: created");
		// Logs a Base64 SHA digest of each signing certificate of this package. On any failure
		// only the stack trace is printed and startup goes on.
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(
		            "com.daldavel.tinypang.momo.freefull.momo.cn.android.common",
		            PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        String str = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		        Log.d("KeyHash:", str);
		        System.out.println("KeyHash: " + str);
		        }
		    } catch (Exception e) {
		    e.printStackTrace();
		    }

				mainactivity = this;

		wrapperData.setPackageName(getPackageName());
		// getFilesDir lies under the package's own data directory, so cutting at the first
		// occurrence of the package name keeps the parent; for example
		// /data/user/0/<package>/files becomes /data/user/0/. The cleanup paths below append the
		// package name to it again.
		String UserDir = mainactivity.getFilesDir().getPath();
		wrapperData.setUserDir(UserDir.substring(0,
				UserDir.indexOf(mainactivity.getPackageName())));

		setContentView(R.layout.main);

		wrapperView = (GLSurfaceView) findViewById(R.id.glsurfaceview);

		// Starts a cheat check at once, with this activity as the callback target; onResume starts
		// another one on every return to the foreground.
		CheckCheat.SetCheckActivity(this);
		CheckCheat.BeginCheck();

		mdkInfo = new MDKInfo();
		// listView is still null here, so none of the adapters is attached to a view. The count
		// argument only sets the initial capacity of each list.
		FRadapter = new UserListAdapter(MainActivity.this, listView, 200);
		Cityadapter = new UserListAdapter(MainActivity.this, listView,
				100);
		Nearadapter = new UserListAdapter(MainActivity.this, listView,
				100);

		preferences = getSharedPreferences("auth", MODE_PRIVATE);

		// With a saved token the SDK starts out authorized; without one it starts from the app
		// credentials alone, and a login has to go through the SSO screen.
		if (preferences.contains(KEY_TOKEN)) {
			MDKAuthentication.defaultAuthentication().initWithToken(appKey, appSecret, redirectUrl, preferences.getString(KEY_TOKEN, ""));
		} else {
			MDKAuthentication.defaultAuthentication().initWithAppinfo(appKey, appSecret, redirectUrl);

		}

        supportSDK = MDKMomo.defaultMDKMomo().isSupportGameSDK(this
                .getApplicationContext());
        // The background login runs only when the client supports the SDK and the restored token
        // counts as authorized.
        if (supportSDK) {
            if (MDKAuthentication.defaultAuthentication().isAuthorized()) {
                new LoginWithTokenTask(MainActivity.this).execute();
            }
        }
        // Without SDK support any saved login is dropped, and a dialog that cannot be cancelled
        // offers two ways out: quit, or open the client download link and then quit. The setup
        // below still runs while the dialog is on screen.
        if (!supportSDK) {
            clearAuth();
            persional = null;
            String msg = null;
            String btn = null;
            // The message and button depend on whether the client is installed but too old
            // (upgrade) or missing (download).
            if (MDKMomo.defaultMDKMomo().isMomoInstalled(
                    this.getApplicationContext())) {
                msg = "游戏相关功能需要陌陌客户端支持，为完美体验游戏，建议您下载最新版陌陌客户端。";
                btn = "升级";
            } else {
                msg = "陌陌泡泡兔需要陌陌客户端支持，为了更好的体验游戏，建议您下载陌陌客户端。";
                btn = "下载";
            }
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton("放弃",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    MainActivity.this.finish();
                                }
                            })
                    .setPositiveButton(btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Uri uri = Uri.parse(MDKMomo
                                            .defaultMDKMomo()
                                            .getMomoAPKDownloadUrl());
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    MainActivity.this.finish();
                                }
                            }).show();
        }


		MDKMomo.defaultMDKMomo().isMomoInstalled(this.getApplicationContext());

		MDKMomo.defaultMDKMomo().isSupportGameSDK(this.getApplicationContext());

		// From API 9 on, StrictMode's thread checks are turned off for this thread, the main
		// thread.
		if (Build.VERSION.SDK_INT >= 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}

		// The renderer, event handler, native interface, protection and user-defined helper come
		// from WrapperActivity; each one is bound here to this activity and the GL view.
		wrapperRenderer = new WrapperDirtyRenderer(wrapperView,
				mainactivity);
		wrapperEventHandler.initialize(IsMultiTouch);
		wrapperJinterface.initialize(mainactivity, wrapperView, wrapperRenderer);
		wrapperProtection = new WrapperProtection(mainactivity);
		wrapperUserDefined.setActivity(mainactivity, wrapperView);

		// The module manager is loaded once here. After that, each lifecycle override below passes
		// its event on to it.
		mModuleManager.setExitAppIfCracked(isExitAppIfCracked);
		mModuleManager.load(mainactivity, wrapperView);
		mModuleManager.onActivityCreated();

		WrapperStatistics.setContext(mainactivity);

		// Keeps the screen on for as long as this window is shown.
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sensorManager = (SensorManager) mainactivity
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer_sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// From API 8 on, GyroManager gets the current orientation and display rotation; older
		// versions use its default constructor.
		if (Build.VERSION.SDK_INT >= 8) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			gyroManager = new GyroManager(getResources().getConfiguration().orientation, display.getRotation());
		} else {
			gyroManager = new GyroManager();
		}

		soundManager.setActivity(mainactivity);
		audioManager = (AudioManager) mainactivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Music volume at startup; onPause reads it again after a delay, and the volume keys are
		// routed to the music stream.
		previousMediaVolInGame = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mainactivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Default input bar: a translucent black container holding a text field 64% of the display
		// wide and two buttons 32% wide each.
		FrameLayout layout = (FrameLayout) findViewById(R.id.hideDefaultInputContainer);
		EditText editField = (EditText) findViewById(R.id.userinput);
		Button enterButton = (Button) findViewById(R.id.enter);
		Button cancelButton = (Button) findViewById(R.id.cancel);

		layout.setBackgroundColor(0xBB000000);

		editField.setText(null);

		setControlWidthbyPercent(editField, 64);
		setControlWidthbyPercent(enterButton, 32);
		setControlWidthbyPercent(cancelButton, 32);

		setEditTextOnKeyListener(editField);
		setDefaultEditTextTextChangedListener(editField);
		setButtonOnClickListener();

		// Marks the app as running; onPause clears this and onResume sets it again.
		wrapperData.setAppRunning(true);

		// Records the APK path. If the lookup fails the path stays unset and startup continues.
		PackageManager packManager = mainactivity.getPackageManager();
		try {
			ApplicationInfo appInfo = packManager.getApplicationInfo(
					wrapperData.getPackageName(),
					0);
			wrapperData.setApkFilePath(appInfo.sourceDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletes two resource folders at startup, one under the app data directory and one on
		// external storage; both paths end with '/' as removeFileRecursive needs.
		removeFileRecursive(wrapperData.getUserDir()
				+ wrapperData.getPackageName() + "/C2S_Res/");
		removeFileRecursive("/sdcard/Android/data/"+wrapperData.getPackageName()+"/files/SE/");
		wrapperData.setAssetManager(mainactivity.getAssets());

		// Starts the hub bridge with this activity. The FileCache object is not stored anywhere.
		HubBridge.hubInitializeJNI(this);
		new FileCache(getCacheDir());

		// Binds with BIND_AUTO_CREATE, so UpdateLocationService is created if needed and stays
		// alive while it is bound; onDestroy unbinds it.
		locationServiceConnected = new LocationServiceConnected();
		bindService(new Intent(getApplicationContext(),
				UpdateLocationService.class), locationServiceConnected,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Both callbacks are empty and the binder is never used; the binding only keeps the service
	 * alive while the activity holds it.
	 */
	private static class LocationServiceConnected implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * Deletes a file or a whole tree depth-first, each directory's children before the directory
	 * itself, so the directory is empty when its delete runs. Child paths are joined by plain
	 * concatenation, so the top path must end with '/'. Missing paths and failed deletes are
	 * ignored.
	 */
	private void removeFileRecursive(String _filePath) {
		File thisfile = new File(_filePath);
		if (thisfile.exists()) {
			if (thisfile.isDirectory()) {
				String[] childfiles = thisfile.list();
				// list() returns null on an I/O error; in that case only the directory's own
				// delete is attempted.
				if (childfiles != null) {
					for (int i = 0; i < childfiles.length; i++) {
						removeFileRecursive(_filePath + childfiles[i]);
					}
				}
			}
			thisfile.delete();
		}
	}

	/**
	 * Anchors the background image to match the viewport mode: 1 to the start, 2 to the center, 3
	 * to the end. Any other value leaves the scale type as it was.
	 */
	@Override
	public void setBackgroundImageProperty(int ViewPortFlag) {
		ImageView imageView = (ImageView) findViewById(R.id.image_bg);

		switch (ViewPortFlag) {
		case 1: // smallViewport
			imageView.setScaleType(ScaleType.FIT_START);
			break;
		case 2: // exactViewport
			imageView.setScaleType(ScaleType.FIT_CENTER);
			break;
		case 3: // wideViewport
			imageView.setScaleType(ScaleType.FIT_END);
			break;
		}
	}

	/**
	 * Decodes the asset GAME_ASSETS_PATH/MainBackgroundImage plus RES_NAME_APPEND into the
	 * background view, then posts a runnable that makes the view visible. Any failure prints the
	 * stack trace and returns before the view is shown.
	 */
	@Override
	public void initializeBackgroundImage() {
		String imagefilename = "MainBackgroundImage";
		final ImageView imageView = (ImageView) findViewById(R.id.image_bg);

		InputStream is = null;
		try {
			is = wrapperData.getAssetManager().open(
					WrapperData.GAME_ASSETS_PATH + "/" + imagefilename
							+ WrapperData.RES_NAME_APPEND);

			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			imageView.setImageBitmap(bitmap);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		runOnUiThread(new Runnable() {
			public void run() {
				imageView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void dismissBackgroundImage() {
		ImageView imageView = (ImageView) findViewById(R.id.image_bg);
		imageView.setVisibility(View.GONE);
	}

	/**
	 * Shows cur out of total as a percentage from 0 to 100, truncated; for example 3 of 8 gives
	 * 37. The division is done in double, so a total of 0 does not throw; the cast then gives
	 * Integer.MAX_VALUE for a positive cur and 0 when cur is also 0.
	 */
	@Override
	public void ProgressBarStatus(int cur, int total) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);
		progress.setProgress((int) (100.0 * cur / total));
	}

	/**
	 * Sets the label, resets the bar to 0 and pins the progress block to the bottom edge, or just
	 * above the bottom skin when that skin is visible. The choice reads the skin's visibility at
	 * call time, so setSkinProperty must run first for the skin to count.
	 */
	@Override
	public void InitializeProgressStatus(String text) {
		TextView progress_text = (TextView) findViewById(R.id.progress_text);
		progress_text.setText(text);
		ProgressBarStatus(0, 1);

		RelativeLayout progresslayout = (RelativeLayout) findViewById(R.id.ProgressStatus);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) progresslayout
				.getLayoutParams();
		View skin_bottom = mainactivity
				.findViewById(R.id.Skin_for_CENTER_BOTTOM);
		if (skin_bottom.getVisibility() == View.GONE) {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			rlp.addRule(RelativeLayout.ABOVE, skin_bottom.getId());
		}
		progresslayout.setLayoutParams(rlp);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mModuleManager.onActivityStarted();
	}

	/**
	 * Halts game input and rendering: events are held, touch counts reset and any soft keyboard is
	 * hidden. A helper thread waits 400 ms and then stores the music volume and unregisters the
	 * accelerometer listener, so both happen after onPause has returned.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mModuleManager.onActivityPaused();

		wrapperData.setAppRunning(false);
		wrapperEventHandler.setHoldEvent(true);
		isGoingtostartActivity = true;

		wrapperEventHandler.ResetPointCount();

		// The keyboard may be up for the default input bar or for a focused game text field.
		if (WrapperJinterface.IsShowInputControls
				|| g_focusededitText != null) {
			InputMethodManager IMM = (InputMethodManager) mainactivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
		}

		Thread delayedThread = new Thread() {
			public void run() {
				try {
					sleep(400);
				} catch (Exception e) {
					e.printStackTrace();
				}
				previousMediaVolInGame = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				sensorManager.unregisterListener(gyroManager);
			}
		};
		delayedThread.start();
		wrapperRenderer.onPause();
	}

	/**
	 * Reverses onPause: rendering restarts first, then a helper thread waits 450 ms, records the
	 * volume and registers the accelerometer again at the fastest rate. Event holding is lifted
	 * only near the end, after the keyboard has been scheduled to come back.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mModuleManager.onActivityResumed();

		wrapperRenderer.onResume();
		wrapperData.setAppRunning(true);

		Thread delayedThread = new Thread() {
			public void run() {
				try {
					sleep(450);
				} catch (Exception e) {
					e.printStackTrace();
				}
				previousMediaVolOutOfGame = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				sensorManager.registerListener(gyroManager,
						accelerometer_sensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
		};
		delayedThread.start();

		gyroManager.onResume();
		wrapperEventHandler.ResetPointCount();

		// Brings the keyboard back for whichever field had it: the focused game field if there is
		// one, otherwise the default input field. The call is made from a helper thread after 500
		// ms.
		if (WrapperJinterface.IsShowInputControls
				|| g_focusededitText != null) {

			EditText edit;
			if (g_focusededitText == null) {
				edit = (EditText) findViewById(R.id.userinput);
			} else {
				edit = g_focusededitText;
			}

			final EditText text = edit;
			Thread showSoftkeyboard = new Thread() {
				public void run() {
					try {
						sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}

					InputMethodManager IMM = (InputMethodManager) mainactivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					IMM.showSoftInput(text, InputMethodManager.SHOW_FORCED);
				}
			};
			showSoftkeyboard.start();
		}

		isGoingtostartActivity = false;
		wrapperEventHandler.setHoldEvent(false);

		// Runs the cheat check again on every resume.
		CheckCheat();
	}

	@Override
	protected void onStop() {
		super.onStop();

		mModuleManager.onActivityStopped();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		mModuleManager.onActivityRestarted();
	}

	/**
	 * Unbinds the location service, shuts down the modules and sound, cancels any fetch or share
	 * task still referenced, and then a helper thread ends the whole process with System.exit(0)
	 * after 450 ms.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// unbindService throws IllegalArgumentException when the service is not bound; that is
		// caught and logged.
		try {
			unbindService(locationServiceConnected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mModuleManager.onActivityDestroyed();
		mModuleManager.destroy();
		soundManager.StopAll(true);

		if(friendsTask != null){
			friendsTask.cancel(true);
		}

		if(getRankTask != null){
			getRankTask.cancel(true);
		}

		if(publisTask != null){
			publisTask.cancel(true);
		}

		if(applyFriendTask != null){
			applyFriendTask.cancel(true);
		}

		Thread delayedThread = new Thread() {
			public void run() {

				try {
					sleep(450);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		};
		delayedThread.start();

	}

	/**
	 * Consumes every key, Back included, so the download dialogs can only be closed through their
	 * buttons.
	 */
	private DialogInterface.OnKeyListener DialogKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		}
	};

	/**
	 * Shared button handler that finishes the activity.
	 */
	private DialogInterface.OnClickListener ClicktoFinish = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	/**
	 * Builds the dialogs of the resource-download flow by id: 16 license, 17 storage notice, 18
	 * unwritable card, 19 Wi-Fi confirmation, 20 no Wi-Fi, 21 Wi-Fi still unavailable, 22 download
	 * failure; any other id returns null. Each positive button either shows the next id or starts
	 * the native download, and each refusal finishes the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 16) {
			String INSTALLGUIDE = "Install Guide\n\nPlease make sure your SD-Card is inserted before installing this game. More than 3.15 MB space is required to download the additional resources within your SD-Card.\n\n\n";
			String RECOMMENDATIONS = "Recommendations\n\n";
			String RECOMMENDATIONS_1 = "* Installing additional resources will not affect any data loss to the players with previous versions.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_1;
			String RECOMMENDATIONS_2 = "* If this screen appears, even if you have successfully loaded the game after downloading the additional resources, check the status of your SD-Card and restart your application.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_2;
			String RECOMMENDATIONS_3 = "* If your SD-Card does not hold any problem, this might have occurred due to the few possible malfunctions. Please re-install the additional resources.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_3;
			String LICENSETERMS_LICENSE = "\n\nLicense Terms\n\nPlease read the below License Terms carefully and if you do not accept these terms, you shall not install and use this game software.\n\n"
					+ "1. LICENSE\n\n"
					+ "ExampleSoft grants you a non-exclusive, non-transferable, limited right and license to install and use the software.\n"
					+ "Any terms and the rights granted to you, the user, by ExampleSoft do not give you any title to or ownership of this game software and should not be construed as a sale or transfer of any intellectual property rights in or to this game software.\n\n";
			LICENSETERMS_LICENSE += "2. RESTRICTIONS:\n\n"
					+ "You shall not,\n"
					+ "1) Use, copy, transfer or distribute this game software or part of it;\n"
					+ "2) Modify, merge, translate, decompile or reverse engineer or create derivative works out of this game software;\n"
					+ "3) Rent, loan, charge or otherwise deal in this game software or any part or interest therein or under this License Terms;\n"
					+ "4) Use the software for any illegal or immoral purposes;\n"
					+ "5) Sell, license, distribute or otherwise transfer this software or and copies without the express consent of us.\n\n"
					+ "Installation will be proceeded if you accept these License Terms.";

			resMsg = INSTALLGUIDE + RECOMMENDATIONS + LICENSETERMS_LICENSE;
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("License")
					.setMessage(resMsg)
					.setPositiveButton("ACCEPT",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									showDialog(17);
								}
							})
					.setNegativeButton("Decline", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();
		} else if (id == 17) {
			resMsg = "Additional resources will be downloaded to your SD card.\nDo you agree?";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("SD-Card Notice")
					.setMessage(resMsg)
					.setPositiveButton("Agree",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Agreeing checks storage first: with no mounted card the flow
									// goes to 18; with a card, GetActiveWifi() == 1 leads to 19
									// and anything else to 20.
									if (Environment.getExternalStorageState()
											.equals(
													Environment.MEDIA_MOUNTED)) {
										if (WrapperJinterface
												.GetActiveWifi() == 1)
											showDialog(19);
										else
											showDialog(20);
									} else {
										showDialog(18);
									}
								}
							})
					.setNegativeButton("Disagree", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();

		} else if (id == 18) {
			resMsg = "Unwritable SD-card.\nYou need a writable SD-card.";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("SD-Card Error").setMessage(resMsg)
					.setPositiveButton("ACCEPT", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();
		} else if (id == 19) {
			resMsg = "Wi-fi connection is available, now.\nDo you want to download the additional resources by using Wi-fi networks?";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Wi-fi Notice")
					.setMessage(resMsg)
					.setPositiveButton("Agree",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									wrapperJinterface
											.callNativeDownloadProcess();
								}
							})
					.setNegativeButton("Disagree", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();

		} else if (id == 20) {
			resMsg = "Currently, Wi-fi connection is not available. Use 3g Networks or go to the 'Settings' to check your Wi-fi Networks.";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Wi-fi Error")
					.setMessage(resMsg)
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry checks Wi-Fi once more: 19 if it is active now,
									// otherwise 21, which offers only the mobile network or
									// quitting.
									if (WrapperJinterface.GetActiveWifi() == 1)
										showDialog(19);
									else
										showDialog(21);
								}
							})
					.setNeutralButton("Use 3G Network",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									wrapperJinterface
											.callNativeDownloadProcess();
								}
							})
					.setNegativeButton("Exit", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();
		} else if (id == 21) {
			resMsg = "Still, unable to connect to Wi-fi networks. Would you like to use 3g networks to download it?";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Wi-fi recheck error")
					.setMessage(resMsg)
					.setPositiveButton("Use 3G Network",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									wrapperJinterface
											.callNativeDownloadProcess();
								}
							})
					.setNegativeButton("Refuse", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();
		} else if (id == 22) {
			resMsg = "Download failed. Please restart application.";
			dialog = new AlertDialog.Builder(mainactivity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Download error").setMessage(resMsg)
					.setPositiveButton("ACCEPT", ClicktoFinish)
					.setOnKeyListener(DialogKeyListener).setCancelable(false)
					.create();
		}
		return dialog;
	}

	/**
	 * Shows or hides the default input bar. Hiding drops the keyboard and gives focus back to the
	 * GL view; showing loads userInputStringOrigin, puts the cursor at its end and forces the
	 * keyboard up.
	 */
	@Override
	public void showInputControls(boolean show) {
		FrameLayout layout = (FrameLayout) findViewById(R.id.hideDefaultInputContainer);
		layout.setVisibility((show) ? FrameLayout.VISIBLE : FrameLayout.GONE);
		wrapperEventHandler.setShowInputControls(show);

		InputMethodManager IMM = (InputMethodManager) mainactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (!show) {
			IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
			wrapperView.requestFocus();
		} else {
			EditText editField = (EditText) findViewById(R.id.userinput);
			editField.setText(WrapperJinterface.userInputStringOrigin);
			editField
					.setSelection(WrapperJinterface.userInputStringOrigin
							.length());
			editField.requestFocus();
			IMM.showSoftInput(editField, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Pins the exit button of the download view to the top edge, or just below the top skin when
	 * that skin is visible, the same rule InitializeProgressStatus applies at the bottom.
	 */
	@Override
	public void InitializeExitButton() {
		Button exit_btn = (Button) findViewById(R.id.DView_Exit_Btn);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) exit_btn
				.getLayoutParams();
		View skin_top = mainactivity
				.findViewById(R.id.Skin_for_CENTER_TOP);
		if (skin_top.getVisibility() == View.GONE) {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			rlp.addRule(RelativeLayout.BELOW, skin_top.getId());
		}
		exit_btn.setLayoutParams(rlp);
	}

	/**
	 * The exit button and the progress block are always shown or hidden together.
	 */
	@Override
	public void showDownloadView(boolean show) {
		Button exit_btn = (Button) findViewById(R.id.DView_Exit_Btn);
		RelativeLayout progresslayout = (RelativeLayout) findViewById(R.id.ProgressStatus);
		if (show == true) {
			exit_btn.setVisibility(View.VISIBLE);
			progresslayout.setVisibility(View.VISIBLE);
		} else {
			exit_btn.setVisibility(View.GONE);
			progresslayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The exit button asks native code to stop the running download.
	 */
	@Override
	public void initializeDownloadView() {
		Button ExitButton = (Button) findViewById(R.id.DView_Exit_Btn);
		ExitButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				wrapperJinterface.callNativeForceStopDownload();
			}
		});
	}

	/**
	 * Fills the gap around the game area with skin views. Each rate is the unused share of the
	 * real screen in percent; for example a 1280-pixel-high screen with a 1024-pixel-high game
	 * gives (1280-1024)/1280*100 = 20. Mode 1 puts all of it below and mode 3 all of it above,
	 * while mode 2 splits it 10 and 10; the side skins show only in mode 2, each taking half of
	 * the width gap.
	 */
	@Override
	public void setSkinProperty(int ViewPortFlag) {
		int screen_height = WrapperJinterface.GetRealScreenHeight();
		int game_height = WrapperJinterface.GetScreenHeight();

		int screen_width = WrapperJinterface.GetRealScreenWidth();
		int game_width = WrapperJinterface.GetScreenWidth();

		double rate_height = (((double) screen_height - game_height) / screen_height) * 100;
		double rate_width = (((double) screen_width - game_width) / screen_width) * 100;

		View skin_top = findViewById(R.id.Skin_for_CENTER_TOP);
		View skin_bottom = findViewById(R.id.Skin_for_CENTER_BOTTOM);
		if (screen_height != game_height) {

			switch (ViewPortFlag) {
			case 1: // smallViewport
				skin_bottom.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_bottom, rate_height);
				break;
			case 2: // exactViewport
				skin_top.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_top, rate_height / 2);
				skin_bottom.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_bottom, rate_height / 2);
				break;
			case 3: // wideViewport
				skin_top.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_top, rate_height);
				break;
			}
		}

		View skin_center_left = findViewById(R.id.Skin_for_CENTER_LEFT);
		View skin_center_right = findViewById(R.id.Skin_for_CENTER_RIGHT);
		if (screen_width != game_width && ViewPortFlag == 2) {
			skin_center_left.setVisibility(View.VISIBLE);
			skin_center_right.setVisibility(View.VISIBLE);
			setControlWidthbyPercent(skin_center_left, rate_width / 2);
			setControlWidthbyPercent(skin_center_right, rate_width / 2);
		} else {
			skin_center_left.setVisibility(View.GONE);
			skin_center_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a view's width to a percentage of the display width, rounded to the nearest pixel: 64%
	 * of 720 is 460.8, plus 0.5 gives 461.3, cast to 461. It measures against the display, not the
	 * parent, and needs the view's existing layout params.
	 */
	private void setControlWidthbyPercent(View view, double percent) {
		Display disp = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (disp.getWidth() * percent / 100 + 0.5f);
		view.setLayoutParams(lp);

	}

	/**
	 * Same rounding rule for height, measured against the display height.
	 */
	private void setControlHeightbyPercent(View view, double percent) {
		Display disp = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = (int) (disp.getHeight() * percent / 100 + 0.5f);
		view.setLayoutParams(lp);

	}

	/**
	 * Pixel setters used for the game text fields, whose frame sizes arrive already in pixels.
	 */
	private void setControlWidthbyPixel(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	private void setControlHeightbyPixel(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/**
	 * Ends default input: clears the field, hands the given string to native code and triggers its
	 * callback. Enter and the Enter button pass the typed text; Back and Cancel pass
	 * userInputStringOrigin, so the text the input started with comes back.
	 */
	private void UserInputOver(EditText editField, String UserInputString) {
		editField.setText(null);
		WrapperJinterface.userInputString = UserInputString;
		wrapperJinterface.callNativeDefaultUserInput();
	}

	/**
	 * On key down, Enter submits and consumes the key. Back restores the original text but returns
	 * false, so the key still reaches the activity's onKeyDown.
	 */
	private void setEditTextOnKeyListener(EditText edit) {
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (KeyEvent.KEYCODE_ENTER == keyCode) {
						EditText editField = (EditText) findViewById(R.id.userinput);
						UserInputOver(editField, editField.getText().toString());
						return true;
					} else if (KeyEvent.KEYCODE_BACK == keyCode) {
						EditText editField = (EditText) findViewById(R.id.userinput);
						UserInputOver(editField,
								WrapperJinterface.userInputStringOrigin);
					}
				}
				return false;
			}
		});
	}

	private void setButtonOnClickListener() {
		Button enterButton = (Button) findViewById(R.id.enter);
		enterButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editField = (EditText) findViewById(R.id.userinput);
				UserInputOver(editField, editField.getText().toString());
			}
		});

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editField = (EditText) findViewById(R.id.userinput);
				UserInputOver(editField,
						WrapperJinterface.userInputStringOrigin);
			}
		});
	}

	private void setDefaultEditTextTextChangedListener(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Keeps g_isFocus and g_focusededitText in step with actual focus and reports to native code
	 * through the field's callback, with 0 for gained and 1 for lost. onPause and onResume read
	 * g_focusededitText to hide and reshow the keyboard.
	 */
	private void setEditTextFocusChangedListener(EditText edit, final int id) {
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean bFocus) {
				g_isFocus[id] = bFocus;

				if (bFocus)
					g_focusededitText = (EditText) view;
				else
					g_focusededitText = null;
				wrapperJinterface.callNativeUserInput(g_userInputCB[id], id,
						(bFocus) ? 0 : 1);
			}
		});
	}

	/**
	 * One watcher per handle is stored, so UicDestroyTextInput can remove that same instance. Each
	 * change copies the text into g_Text and reports code 2 to native code, except that a pending
	 * g_justSecureChanged or g_justkeyboardChanged flag swallows one event and is cleared.
	 */
	private void setEditTextTextChangedListener(EditText edit, final int id) {

		g_TextWatcher[id] = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (g_justSecureChanged == true
						|| g_justkeyboardChanged == true) {
					// Only one flag is cleared per event; when both are set, the keyboard flag
					// stays and swallows the next event too.
					if (g_justSecureChanged == true) {
						g_justSecureChanged = false;
					} else if (g_justkeyboardChanged == true) {
						g_justkeyboardChanged = false;
					}
				} else {
					g_Text[id] = g_editText[id].getText().toString();
					wrapperJinterface.callNativeUserInput(g_userInputCB[id],
							id, 2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edit.addTextChangedListener(g_TextWatcher[id]);
	}

	/**
	 * Done, Next, Send and Go all report code 3 and drop focus through
	 * UicSetTextInputProperty_FOCUS. Next is consumed; the others return false, so the default
	 * handling runs as well.
	 */
	private void setEditTextEditorActionListener(EditText edit, final int id) {
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE 
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_GO) {
					wrapperJinterface.callNativeUserInput(g_userInputCB[id],
							id, 3);
					UicSetTextInputProperty_FOCUS(id, false);
					if(actionId == EditorInfo.IME_ACTION_NEXT){
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns the first free slot below MAX_TEXT_INPUT, or -1 when every slot is taken.
	 */
	private int GetAvailableIndexOfEditText() {
		for (int i = 0; i < MAX_TEXT_INPUT; i++) {
			if (g_checkflag[i] == false) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reserves a slot and fills its state arrays at once on the calling thread, then builds the
	 * view in a runnable posted to the UI thread. Runnables posted later by the setters run after
	 * that one, so they find g_editText[index] in place. type 0 makes a single-line field and 1 a
	 * multi-line one; only single-line fields can be made secure.
	 */
	@Override
	public int UicCreateTextInput(final int x, final int y, final int w,
			final int h, int type, int cb) {

		final int index = GetAvailableIndexOfEditText();
		g_checkflag[index] = true;

		g_Text[index] = "";
		g_Hint[index] = "";

		// Defaults: white background and black text as ARGB, keyboard type 0, capitalization 0,
		// return key type 1 (Done) and text size 13.
		g_BackColor[index] = 0xffffffff;
		g_TextColor[index] = 0xff000000;

		g_keyboardType[index] = 0;
		g_capitalizeType[index] = 0;
		g_returnKeyType[index] = 1;

		g_isSingleLine[index] = type == 0;
		g_TextSize[index] = 13;

		// The frame holds x, y, width and height; the UI runnable writes the creation values into
		// it.
		g_frameData[index] = new int[4];

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_frameData[index][0] = x;
				g_frameData[index][1] = y;
				g_frameData[index][2] = w;
				g_frameData[index][3] = h;

				g_frameLayout[index] = new FrameLayout(mainactivity);
				g_frameLayout[index]
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT));

				g_editText[index] = new EditText(mainactivity);
				g_editText[index].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				g_frameLayout[index].addView(g_editText[index]);

				// Position is given as the left and top padding of a wrapper that fills the
				// container, while the field's own size is set in pixels. For example a frame of
				// 40, 100, 200, 30 puts a 200x30 field 40 px from the left and 100 px from the top
				// of InputContainer.
				g_frameLayout[index].setPadding(g_frameData[index][0],
						g_frameData[index][1], 0, 0);
				setControlWidthbyPixel(g_editText[index],
						g_frameData[index][2]);
				setControlHeightbyPixel(g_editText[index],
						g_frameData[index][3]);

				FrameLayout layout = (FrameLayout) findViewById(R.id.InputContainer);
				layout.addView(g_frameLayout[index]);

				if (type == 0) {
					g_editText[index].setInputType(InputType.TYPE_CLASS_TEXT);
				} else if (type == 1) {
					g_editText[index]
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}

				g_userInputCB[index] = cb;

				setEditTextTextChangedListener(g_editText[index], index);
				setEditTextFocusChangedListener(g_editText[index], index);
				setEditTextEditorActionListener(g_editText[index], index);

				// The background stays transparent until UicSetTextInputProperty_BACK_COLOR sets a
				// color.
				g_editText[index].setBackgroundColor(0x00000000);
			}
		});

		return index;
	}

	/**
	 * Frees the slot at once, so from now on the setters and getters treat the handle as unused; a
	 * handle that is not in use returns -1. Listeners, views and the stored callback are torn down
	 * in the UI runnable.
	 */
	@Override
	public int UicDestroyTextInput(final int handle) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_checkflag[handle] = false;
		} else
			return -1;
		final int[] frameData = g_frameData[handle];

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				// A create that has taken the slot again meanwhile keeps its own text and frame.
				if (g_frameData[handle] == frameData) {
					g_Text[handle] = null;
					g_frameData[handle] = null;
				}

				g_editText[handle].setOnFocusChangeListener(null);
				g_editText[handle].removeTextChangedListener(g_TextWatcher[handle]);
				g_editText[handle].setOnEditorActionListener(null);
				g_TextWatcher[handle] = null;

				g_frameLayout[handle].removeView(g_editText[handle]);
				FrameLayout layout = (FrameLayout) findViewById(R.id.InputContainer);
				layout.removeView(g_frameLayout[handle]);

				InputMethodManager IMM = (InputMethodManager) mainactivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard and gives focus back to the GL view, as losing focus does.
				IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);

				wrapperView.requestFocus();

				g_editText[handle] = null;
				g_frameLayout[handle] = null;

				g_userInputCB[handle] = 0;
			}
		});
		return error;
	}

	/**
	 * Updates g_Text at once and the view later. Setting the view text fires the watcher, which
	 * copies the text back and reports code 2.
	 */
	@Override
	public int UicSetTextInputProperty_TEXT(final int handle, String Text) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_Text[handle] = Text;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_editText[handle].setText(g_Text[handle]);
			}
		});
		return error;
	}

	/**
	 * Replaces every existing input filter on the field with a single length filter.
	 */
	@Override
	public int UicSetTextInputProperty_MAX_TEXT_LENGTH(final int handle,
			int maxTextLength) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_maxTextLength[handle] = maxTextLength;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				InputFilter[] mFilterArray = new InputFilter[1];
				mFilterArray[0] = new InputFilter.LengthFilter(
						g_maxTextLength[handle]);
				g_editText[handle].setFilters(mFilterArray);
			}
		});

		return error;
	}

	/**
	 * Clears the old horizontal gravity bits and adds the new one, keeping the vertical part.
	 * Codes: 3 left, 2 center, 4 right; any other code only removes the horizontal bits.
	 */
	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(
			final int handle, final int align) {
		int error = 0;
		// The empty branch only checks the slot; a handle that is not in use returns -1.
		if (g_checkflag[handle]) {
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				int beforeGravity = g_editText[handle].getGravity();
				beforeGravity &= ~(Gravity.LEFT | Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
				switch (align) {
				case 3:
					g_editText[handle].setGravity(beforeGravity | Gravity.LEFT);
					break;

				case 2:
					g_editText[handle].setGravity(beforeGravity
							| Gravity.CENTER_HORIZONTAL);
					break;

				case 4:
					g_editText[handle]
							.setGravity(beforeGravity | Gravity.RIGHT);
					break;
				}
			}
		});

		return error;
	}

	/**
	 * Same scheme for vertical gravity: 0 top, 2 center, 1 bottom.
	 */
	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(
			final int handle, final int align) {
		int error = 0;
		if (g_checkflag[handle]) {
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {

				int beforeGravity = g_editText[handle].getGravity();
				beforeGravity &= ~(Gravity.TOP | Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
				switch (align) {
				case 0:
					g_editText[handle].setGravity(beforeGravity | Gravity.TOP);
					break;

				case 2:
					g_editText[handle].setGravity(beforeGravity
							| Gravity.CENTER_VERTICAL);
					break;

				case 1:
					g_editText[handle].setGravity(beforeGravity
							| Gravity.BOTTOM);
					break;
				}

			}
		});
		return error;
	}

	/**
	 * Copies the four values into the slot's frame array, so an array returned earlier by
	 * UicGetTextInputProperty_FRAME sees the change too, then reapplies padding and size on the UI
	 * thread. frame must hold at least four values.
	 */
	@Override
	public int UicSetTextInputProperty_FRAME(final int handle, final int[] frame) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_frameData[handle][0] = frame[0];
			g_frameData[handle][1] = frame[1];
			g_frameData[handle][2] = frame[2];
			g_frameData[handle][3] = frame[3];
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_frameLayout[handle].setPadding(g_frameData[handle][0],
						g_frameData[handle][1], 0, 0);
				setControlWidthbyPixel(g_editText[handle],
						g_frameData[handle][2]);
				setControlHeightbyPixel(g_editText[handle],
						g_frameData[handle][3]);

			}
		});

		return error;
	}

	/**
	 * The color is ARGB, like the 0xff000000 default.
	 */
	@Override
	public int UicSetTextInputProperty_TEXT_COLOR(final int handle,
			final int color) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_TextColor[handle] = color;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_editText[handle].setTextColor(g_TextColor[handle]);
			}
		});
		return error;
	}

	/**
	 * The field's padding is set to zero along with the color.
	 */
	@Override
	public int UicSetTextInputProperty_BACK_COLOR(final int handle,
			final int color) {
		int error = 0;
		if (g_checkflag[handle]) {
			g_BackColor[handle] = color;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_editText[handle].setPadding(0, 0, 0, 0);
				g_editText[handle].setBackgroundColor((g_BackColor[handle]));
			}
		});
		return error;
	}

	/**
	 * Codes: 0 plain text, 1 URI, 2 email, 3 number. Other codes return -1, and a secure field
	 * accepts only 0, returning -16 otherwise. The UI runnable leaves the field alone when it
	 * already has the wanted class and variation; otherwise it sets the class, raising
	 * g_justkeyboardChanged when the class changes, and replaces the variation bits.
	 */
	@Override
	public int UicSetTextInputProperty_KEYBOARD_TYPE(final int handle,
			final int type) {
		int error = 0;
		if (g_checkflag[handle]) {
			if (type < 0
					|| type > 3)
				return -1;

			boolean isSecure = UicGetTextInputProperty_SECURE(handle) == 1;
			if (isSecure == true
					&& type != 0)
				return -16;

			g_keyboardType[handle] = type;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				int beforeType = g_editText[handle].getInputType();
				switch (g_keyboardType[handle]) {
				case 0:
					if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
							&& (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL)
						return;

					if ((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						g_justkeyboardChanged = true;

						beforeType &= ~(InputType.TYPE_MASK_CLASS);
						beforeType |= InputType.TYPE_CLASS_TEXT;
					}
					// Type 0 keeps a secure field masked by adding the password variation back
					// after the variation bits are cleared.
					boolean isPassword = UicGetTextInputProperty_SECURE(handle) == 1;
					beforeType &= ~(InputType.TYPE_MASK_VARIATION);
					if (isPassword == true)
						beforeType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
					g_editText[handle].setInputType(beforeType);
					break;

				case 1:
					if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
							&& (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI)
						return;

					if ((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						g_justkeyboardChanged = true;

						beforeType &= ~(InputType.TYPE_MASK_CLASS);
						beforeType |= InputType.TYPE_CLASS_TEXT;
					}
					beforeType &= ~(InputType.TYPE_MASK_VARIATION);
					beforeType |= InputType.TYPE_TEXT_VARIATION_URI;
					g_editText[handle].setInputType(beforeType);
					break;

				case 2:
					if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
							&& (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
						return;
					
					if ((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
						g_justkeyboardChanged = true;

						beforeType &= ~(InputType.TYPE_MASK_CLASS);
						beforeType |= InputType.TYPE_CLASS_TEXT;
					}
					beforeType &= ~(InputType.TYPE_MASK_VARIATION);
					beforeType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					g_editText[handle].setInputType(beforeType);
					break;
					
				// Number fields keep no variation; a field already in the number class is left as
				// it is.
				case 3:
					if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
						return;
					
					if ((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
						g_justkeyboardChanged = true;

						beforeType &= ~(InputType.TYPE_MASK_CLASS);
						beforeType |= InputType.TYPE_CLASS_NUMBER;
					}
					beforeType &= ~(InputType.TYPE_MASK_VARIATION);
					g_editText[handle].setInputType(beforeType);
					break;
				}
			}
		});
		return error;
	}

	/**
	 * The range is checked before the slot, so a bad type returns -16 even for a free handle.
	 */
	@Override
	public int UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(
			final int handle, final int type) {
		int error = 0;

		if (type < 0
				|| type > 1)
			return -16;

		if (g_checkflag[handle]) {
			g_capitalizeType[handle] = type;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				int beforeType = g_editText[handle].getInputType();
				if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {

					switch (g_capitalizeType[handle]) {
					case 0:
						// Mode 0 replaces the input type with the default text key listener's
						// type, keeping only the variation, such as password. Mode 1 only strips
						// the capitalization flags. Neither mode touches a field that is not in
						// the text class.
						g_editText[handle].setInputType(TextKeyListener
								.getInstance().getInputType()
								| (beforeType & InputType.TYPE_MASK_VARIATION));
						break;
					case 1:
						beforeType &= ~(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
								| InputType.TYPE_TEXT_FLAG_CAP_WORDS
								| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						g_editText[handle].setInputType(beforeType);
						break;
					}
				}
			}
		});
		return error;
	}

	/**
	 * Only single-line fields can be masked; a multi-line field returns -16. Turning masking on
	 * first forces keyboard type 0 and then adds the password variation; turning it off clears
	 * those bits. The nested keyboard call runs on the UI thread, so its runnable runs at once and
	 * beforeType2 already holds its result.
	 */
	@Override
	public int UicSetTextInputProperty_SECURE(final int handle,
			final boolean isPassword) {
		int error = 0;

		if (g_checkflag[handle]) {
			if (g_isSingleLine[handle] == false)
				return -16;
			else
				g_isSecure[handle] = isPassword;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				int beforeType = g_editText[handle].getInputType();
				if (isPassword == true) {
					if ((beforeType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
						if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
								&& (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL) {
							// For a plain normal text field the keyboard-type call changes nothing
							// and raises no flag, so this flag alone marks the next text event to
							// swallow.
							g_justSecureChanged = true;
						}
						UicSetTextInputProperty_KEYBOARD_TYPE(handle,
								0);
						int beforeType2 = g_editText[handle].getInputType();
						g_editText[handle]
								.setInputType(beforeType2
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				} else {
					if ((beforeType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
						if ((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
								&& (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL) {
							g_justSecureChanged = true;
						}
						g_editText[handle]
								.setInputType(beforeType
										& ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			}
		});
		return error;
	}

	/**
	 * Gaining focus requests it and forces the keyboard up; losing it hides the keyboard and moves
	 * focus to the GL view. The focus listener then updates g_isFocus again and reports to native
	 * code.
	 */
	@Override
	public int UicSetTextInputProperty_FOCUS(final int handle,
			final boolean isFocused) {
		int error = 0;

		if (g_checkflag[handle]) {
			g_isFocus[handle] = isFocused;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				if (isFocused == true) {
					if (g_editText[handle].hasFocus() == false) {
						g_editText[handle].requestFocus();

						InputMethodManager IMM = (InputMethodManager) mainactivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.showSoftInput(g_editText[handle],
								InputMethodManager.SHOW_FORCED);
					}
				} else {
					if (g_editText[handle].hasFocus() == true) {
						InputMethodManager IMM = (InputMethodManager) mainactivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
						wrapperView.requestFocus();
					}
				}
			}
		});

		return error;
	}

	/**
	 * The size is applied in raw pixels.
	 */
	@Override
	public int UicSetTextInputProperty_TEXT_SIZE(final int handle,
			final int size) {
		int error = 0;

		if (g_checkflag[handle]) {
			g_TextSize[handle] = size;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_editText[handle].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		});

		return error;
	}

	@Override
	public int UicSetTextInputProperty_PLACEHOLDER(final int handle,
			final String placeholder) {
		int error = 0;

		if (g_checkflag[handle]) {
			g_Hint[handle] = placeholder;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				g_editText[handle].setHint(g_Hint[handle]);
			}
		});
		return error;
	}

	/**
	 * Codes: 0 Go, 1 Done, 3 Send, 4 Next, each combined with IME_FLAG_NO_EXTRACT_UI so the
	 * full-screen editor stays off. Other codes are stored but leave the IME options unchanged.
	 */
	@Override
	public int UicSetTextInputProperty_RETURN_KEY_TYPE(final int handle,
			final int type) {
		int error = 0;

		if (g_checkflag[handle]) {
			g_returnKeyType[handle] = type;
		} else
			return -1;

		runOnUiThread(new Runnable() {
			synchronized public void run() {
				switch (type) {
				case 0:
					g_editText[handle].setImeOptions(EditorInfo.IME_ACTION_GO|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					break;
				case 1:
					g_editText[handle].setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					break;
				case 3:
					g_editText[handle].setImeOptions(EditorInfo.IME_ACTION_SEND|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					break;
				case 4:
					g_editText[handle].setImeOptions(EditorInfo.IME_ACTION_NEXT|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					break;
				}
			}
		});

		return error;
	}

	/**
	 * The getters read the cached arrays rather than the views, and answer a free handle with a
	 * fixed value: null, 0, -1 or white depending on the property.
	 */
	@Override
	public Object UicGetTextInputProperty_TEXT(int handle) {
		if (!g_checkflag[handle]) {
			return null;
		} else {
			return g_Text[handle];
		}
	}

	@Override
	public int UicGetTextInputProperty_MAX_TEXT_LENGTH(int handle) {
		if (!g_checkflag[handle]) {
			return 0;
		} else {
			return g_maxTextLength[handle];
		}
	}

	/**
	 * g_Text is kept current by the text watcher, so this length follows the typing.
	 */
	@Override
	public int UicGetTextInputProperty_TEXT_LENGTH(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return g_Text[handle].length();
		}
	}

	/**
	 * Maps the gravity back to the setter codes; a combination outside the table returns -1.
	 */
	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			switch (g_editText[handle].getGravity() & (Gravity.LEFT | Gravity.CENTER_HORIZONTAL | Gravity.RIGHT)) {
			case Gravity.LEFT:
				return 3;
			case Gravity.CENTER_HORIZONTAL:
				return 2;
			case Gravity.RIGHT:
				return 4;
			}
		}

		return -1;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {

			switch (g_editText[handle].getGravity() & (Gravity.TOP | Gravity.CENTER_VERTICAL | Gravity.BOTTOM)) {
			case Gravity.TOP:
				return 0;
			case Gravity.CENTER_VERTICAL:
				return 2;
			case Gravity.BOTTOM:
				return 1;
			}
		}

		return -1;
	}

	@Override
	public int[] UicGetTextInputProperty_FRAME(int handle) {
		if (!g_checkflag[handle]) {
			return null;
		} else {
			return g_frameData[handle];
		}
	}

	@Override
	public int UicGetTextInputProperty_TEXT_COLOR(int handle) {
		if (!g_checkflag[handle]) {
			return 0xffffffff;
		} else {
			return g_TextColor[handle];
		}
	}

	@Override
	public int UicGetTextInputProperty_BACK_COLOR(int handle) {
		if (!g_checkflag[handle]) {
			return 0xffffffff;
		} else {
			return g_BackColor[handle];
		}
	}

	/**
	 * A secure field reports 4 here, a code the setter itself rejects.
	 */
	@Override
	public int UicGetTextInputProperty_KEYBOARD_TYPE(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return (g_isSecure[handle] ? 4
					: g_keyboardType[handle]);
		}
	}

	@Override
	public int UicGetTextInputProperty_KEYBOARD_CAPITALIZATION(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return g_capitalizeType[handle];
		}
	}

	@Override
	public int UicGetTextInputProperty_SECURE(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return (g_isSecure[handle] ? 1
					: 0);
		}
	}

	@Override
	public int UicGetTextInputProperty_FOCUS(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return (g_isFocus[handle] ? 1
					: 0);
		}
	}

	@Override
	public int UicGetTextInputProperty_TEXT_SIZE(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return g_TextSize[handle];
		}
	}

	@Override
	public Object UicGetTextInputProperty_PLACEHOLDER(int handle) {
		if (!g_checkflag[handle]) {
			return null;
		} else {
			return g_Hint[handle];
		}
	}

	@Override
	public int UicGetTextInputProperty_RETURN_KEY_TYPE(int handle) {
		if (!g_checkflag[handle]) {
			return -1;
		} else {
			return g_returnKeyType[handle];
		}
	}

	/**
	 * Switches the default input field between short-message text (0) and digits (1), each with
	 * its own info line.
	 */
	@Override
	public void setEditTextInputType(final int type) {
		runOnUiThread(new Runnable() {
			synchronized public void run() {
				EditText edit = (EditText) findViewById(R.id.userinput);
				TextView textView = (TextView) findViewById(R.id.InputInfoText);
				switch (type) {
				case 0:
					edit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
					textView.setText(R.string.InfoElse);
					break;
				case 1:
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					textView.setText(R.string.InfoTel);
					break;
				}
			}
		});
	}

	/**
	 * Volume keys are left to the system; every other key goes to the game. Back is consumed, so
	 * it never finishes the activity from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		} else {
			wrapperEventHandler.getKeyDown(keyCode);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		} else {
			wrapperEventHandler.getKeyUp(keyCode);
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each time the window regains focus the renderer's InappPurchase runs. FOCUS_CHANGED becomes
	 * true on the first call and stays true.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mModuleManager.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			wrapperRenderer.InappPurchase();
		}

		if (!FOCUS_CHANGED) {
			FOCUS_CHANGED = true;
		}
	}

	static int test = 0;

	/**
	 * Passes every result to the modules and the hub bridge first, starting the hub when it has no
	 * instance yet, then handles the two SDK request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mModuleManager.onActivityResult(requestCode, resultCode, data);

		if(HubBridge.getPeppermint() == null) {
			Log.e("devtag", "HubBridge.getPeppermint() NULL");
			HubBridge.initialize("com.daldavel.tinypang.momo.freefull.momo.cn.android.common", "YOUR_HUB_APP_ID", false);
		}
		HubBridge.getPeppermint().onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_AUTH) {

			// SSO success saves the token, and the background login runs only if doMDKAuth set a
			// login mode other than 0. Cancel and every other code report login failure 0 to
			// native code, the other codes with a toast.
			if (resultCode == RESULT_OK) {
				String token = data.getStringExtra("token");
				MDKAuthentication.defaultAuthentication().setToken(token);
				saveAuth();
				if(LoginType != 0){
					new LoginWithTokenTask(MainActivity.this).execute();
				}
			} else if (resultCode == RESULT_CANCELED) {
				loginError = 1;
				callbackmomoLogin(0);
			} else {
				loginError =1;
				callbackmomoLogin(0);
				if (data != null) {
					Toast.makeText(getApplicationContext(),
							data.getStringExtra("emsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "授权失败",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			return;

		} else if (requestCode == REQUESTCODE_PAY) {

			// OK and result code 30210 both report the purchase to native code with the stored
			// product id. Cancel and every other code report nothing.
			if (resultCode == Activity.RESULT_OK) {
				// 返回成功后， 游戏或页面可以通过下面两个key获取服务端返回的数据
				String number = data.getStringExtra("trade_number");
				String sign = data.getStringExtra("trade_sign");
				inappCBmomo(1, pidmomo, number, sign);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// cancel by user
			} else if (resultCode == 30210) {
				data.getStringExtra("product_id");
				String number = data.getStringExtra("trade_number");
				String sign = data.getStringExtra("trade_sign");
				inappCBmomo(1, pidmomo, number, sign);
			} else {
				if (data != null) {
					data.getStringExtra("emsg");
				}
				return;
			}
			return;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mModuleManager.onNewIntent(intent);
	}

	/**
	 * 保存授权信息
	 */
	public static void saveAuth() {
		// commit writes synchronously, so the token is stored by the time this returns.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(KEY_TOKEN, MDKAuthentication.defaultAuthentication().getToken());
		edit.commit();
	}

	/**
	 * 清除保存的授权信息 用户注销时使用
	 */
	public static void clearAuth() {
		MDKAuthentication.defaultAuthentication().reset();
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(KEY_TOKEN);
		edit.commit();
	}

	/**
	 * Returns the user id only when the SDK reports authorization and a profile is loaded;
	 * otherwise null.
	 */
	public static String getMomoUserId(){
		if(MDKAuthentication.defaultAuthentication().isAuthorized() && persional != null){
			return persional.getUserId();
		}else{
			return null;
		}
	}

	/**
	 * Stores pid for onActivityResult, then opens the payment screen on the UI thread. If the
	 * client lacks support the exception is only logged and native code gets no callback.
	 */
	public static void doMDKPayment(final String pid){
        pidmomo=pid;

		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				MDKPayment pay = new MDKPayment(pid);
				try {
					Intent intent  = new MDKTrade().getPayActivityIntent(mainactivity, pay);

					mainactivity.startActivityForResult(intent,REQUESTCODE_PAY);

				} catch (MDKSupportException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Opens the SDK feedback screen, or shows a toast when the client is missing or too old.
	 */
	public static void doMDKBugReporter(){

		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					mainactivity.startActivity(new MDKLaunch().getFeedbackActivityIntent(mainactivity));
				} catch (MDKSupportException e) {
					e.printStackTrace();
					Toast.makeText(mainactivity, "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG).show();
				}

			}

		});

	}

	/**
	 * If a profile is already loaded, success is reported at once. Otherwise the SSO screen opens
	 * and the result arrives in onActivityResult; a client without support reports failure right
	 * away.
	 */
	public static void doMDKAuth(int logintype){
		LoginType = logintype;

		if( persional != null){
			callbackmomoLogin(1);
		}else{

			mainactivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
			    	try {
						Intent intent = MDKMomo.defaultMDKMomo().getSSOActivityIntent(mainactivity);
						mainactivity.startActivityForResult(intent, REQUESTCODE_AUTH);
			    	} catch (MDKSupportException e) {
						e.printStackTrace();
						Toast.makeText(mainactivity, "陌陌客户端版本过低，不支持授权", Toast.LENGTH_LONG).show();
						callbackmomoLogin(0);
			    	}
				}

			});

		}
	}

	/**
	 * Returns 1 when a profile is loaded and 0 otherwise.
	 */
	public static int checkMDKAuthed(){
		return persional==null?0:1;
	}

	/**
	 * Starts a friend list fetch whose result comes back through callbackmomoFriend with
	 * refreshfoce passed back. Setting RankType here affects only rank tasks built later.
	 */
	public static void doMDKfriends(int refreshfoce){
		RankType = TYPE_RANK_AREA;
		refreshfoceFriend = refreshfoce;
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				friendsTask = new GetFriendsTask(mainactivity);
				friendsTask.execute();
			}

		});

	}

	/**
	 * City rank fetch. A second call before the first one ends replaces getRankTask, so onDestroy
	 * can cancel only the newest task.
	 */
	public static void doMDKfriendsCity(int refreshfoce){
		RankType = TYPE_RANK_AREA;
		refreshfoceCity = refreshfoce;

		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// GetRankTask takes RankType when it is built, and uses that type both when it
				// queries and when it stores the result.
				getRankTask = new GetRankTask(mainactivity);
				getRankTask.execute();
			}

		});

	}

	public static void doMDKfriendsNear(int refreshfoce){
		RankType = TYPE_RANK_NEARBY;
		refreshfoceNear = refreshfoce;
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				getRankTask = new GetRankTask(mainactivity);
				getRankTask.execute();

			}

		});

	}

	/**
	 * Drops the profile and the saved token before logging out of the SDK.
	 */
	public static void doMDKLogout(){

		persional = null;
		clearAuth();

		MDKMomo.defaultMDKMomo().logout();

	}

	/**
	 * Sets RankType before posting; the task reads it when the UI thread builds it.
	 */
	public static void doGetRank(int ranktype){
		RankType = ranktype;
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				getRankTask = new GetRankTask(mainactivity);
				getRankTask.execute();
			}

		});

	}

	/**
	 * Uploads a score with the current location on a background task; no method in this class
	 * reports the outcome to native code.
	 */
	public static void doUpdateScore(final int score){
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				new UpdateScoreTask(mainactivity,score).execute();
			}

		});

	}

	/**
	 * Cached results of the last successful rank fetch of each kind.
	 */
	public static int doGetmyCityRank(){
		return MymomoCityRank;
	}

	public static String doGetmyCityName(){
		return MymomoCityName;
	}

	public static int doGetmyNearRank(){

		return MymomoNearRank;

	}

	/**
	 * Removes every CR and LF from the content before storing it; for example "a\r\nb" becomes
	 * "ab".
	 */
	public static void domomoShare(final int sharetype_where,final String content,final String momoid){
		shareWhere = sharetype_where;
		shareTargetId = momoid;
		tinypangContent = content.replaceAll("\r|\n", "");
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				publisTask = new PublisTask(mainactivity);
				publisTask.execute();
			}

		});

	}

	/**
	 * Fetches another user's profile and shows it in a dialog when done; the method itself always
	 * returns null.
	 */
	public static String getOtherProfile(final String uid){
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				new GetOtherProfileTask(mainactivity,uid).execute();
			}

		});
		return null;
	}

	/**
	 * Returns {} until a login succeeds.
	 */
	public static String getmomoMyjsonStr(){
		return momoMyJsonObjdata.toString();
	}

	/**
	 * Returns one page of the friend list as a JSON array of objects holding id, name, first
	 * photo, auth flag, age, gender, constellation and distance. Page 2 covers rows 20 to 29, and
	 * a page past the end gives []. A row whose fields cannot be added is left out.
	 */
	public static String getmomoFriendjsonStr(final int page){

		JSONArray momoFriendJsonObjdata = new JSONArray();
		for(int i = page*PAGECOUNT; i < (page+1)*PAGECOUNT; i++){
			if(i >= FRadapter.getCount()){
				break;
			}

			JSONObject tempUser = new JSONObject();
			try {
				tempUser.put(momoID, FRadapter.getItem(i).getUserId());
				tempUser.put(momoName, FRadapter.getItem(i).getName());
				tempUser.put(momoPhoto, FRadapter.getItem(i).getPhotos()[0]);
				tempUser.put(momoFRauth, FRadapter.getItem(i).isAuthorized());
				tempUser.put(momoAge, FRadapter.getItem(i).getAge());
				tempUser.put(momoGender, FRadapter.getItem(i).getGender());
				tempUser.put(momoConstellation, FRadapter.getItem(i).getConstellation());
				tempUser.put(momoDistance, FRadapter.getItem(i).getDistance());
				momoFriendJsonObjdata.put(tempUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		return momoFriendJsonObjdata.toString();

	}

	/**
	 * Same page layout over the city rank list.
	 */
	public static String getmomoCiFriendjsonStr(final int page){

		JSONArray momoCityJsonObjdata = new JSONArray();
		for(int i = page*PAGECOUNT; i < (page+1)*PAGECOUNT; i++){
			if(i >= Cityadapter.getCount()){
				break;
			}

			JSONObject tempUser = new JSONObject();
			try {
				tempUser.put(momoID, Cityadapter.getItem(i).getUserId());
				tempUser.put(momoName, Cityadapter.getItem(i).getName());
				tempUser.put(momoPhoto, Cityadapter.getItem(i).getPhotos()[0]);
				tempUser.put(momoFRauth, Cityadapter.getItem(i).isAuthorized());
				tempUser.put(momoAge, Cityadapter.getItem(i).getAge());
				tempUser.put(momoGender, Cityadapter.getItem(i).getGender());
				tempUser.put(momoConstellation, Cityadapter.getItem(i).getConstellation());
				tempUser.put(momoDistance, Cityadapter.getItem(i).getDistance());
				momoCityJsonObjdata.put(tempUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		return momoCityJsonObjdata.toString();
	}

	/**
	 * Same page layout over the nearby rank list.
	 */
	public static String getmomoNeFriendjsonStr(final int page){

		JSONArray momoNearJsonObjdata = new JSONArray();
		for(int i = page*PAGECOUNT; i < (page+1)*PAGECOUNT; i++){
			if(i >= Nearadapter.getCount()){
				break;
			}

			JSONObject tempUser = new JSONObject();
			try {
				tempUser.put(momoID, Nearadapter.getItem(i).getUserId());
				tempUser.put(momoName, Nearadapter.getItem(i).getName());
				tempUser.put(momoPhoto, Nearadapter.getItem(i).getPhotos()[0]);
				tempUser.put(momoFRauth, Nearadapter.getItem(i).isAuthorized());
				tempUser.put(momoAge, Nearadapter.getItem(i).getAge());
				tempUser.put(momoGender, Nearadapter.getItem(i).getGender());
				tempUser.put(momoConstellation, Nearadapter.getItem(i).getConstellation());
				tempUser.put(momoDistance, Nearadapter.getItem(i).getDistance());
				momoNearJsonObjdata.put(tempUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		return momoNearJsonObjdata.toString();
	}

	/**
	 * Sends a friend request. Success shows a toast, and nothing is reported to native code.
	 */
	public static void ApplyFriendTask(final String momoid){
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				applyFriendTask =  new ApplyFriendTask(mainactivity,momoid);
				applyFriendTask.execute();
			}

		});

	}

	/**
	 * Opens the SDK share screen with the text, CR and LF removed, using MDKShareParams(3) and the
	 * same callback scheme as PublisTask.
	 */
	public static void doMDKShare(final String content){
		mainactivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	MDKShareParams shareParams;
				try {
					shareParams = new MDKShareParams(3);
					shareParams.setCallbackScheme("com.wemomo.game.daldavel1b1");
					shareParams.setText(content.replaceAll("\r|\n", ""));
			    	mainactivity.startActivity(new MDKOperate().getShareActivityIntent(shareParams, mainactivity));
				} catch (MDKSupportException e) {
					Toast.makeText(mainactivity, "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG).show();
				}

			}

		});

	}

	/**
	 * Callbacks into the native game library loaded in the static block.
	 */
	public static native void SnsResultSendMessageMOMO(int result);

	public static native void callbackmomoAuth(int result);

	public static native void callbackmomoLogin(int result);

	public static native void callbackmomoFriend(int refreshfoce, int result,
			int raftsize);

	public static native void callbackmomoCityFriend(int refreshfoce,
			int result, int raftsize);

	public static native void callbackmomoNearFriend(int refreshfoce,
			int result, int raftsize);

	/**
	 * Called for both a normal success and result 30210, each time with result 1.
	 */
	public static native void inappCBmomo(final int result,
			final String productid,final String number,final String sign);

	/**
	 * Scans up to 1000 running services and returns true when any service's package name contains
	 * the given text. This is a substring match, so "abc" also matches "com.abc.x". A
	 * SecurityException gives false.
	 */
	public static boolean isServiceStarted(Context context,String PackageName){
		boolean isStarted = false;
		try{
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager.getRunningServices(1000);
			for(ActivityManager.RunningServiceInfo amService : mRunningService)

			if(amService.service.getPackageName().contains(PackageName)){
				isStarted = true;
				break;
			}
		}catch(SecurityException e){
			e.printStackTrace();
		}
		return isStarted;
	}

	/**
	 * Checks whether any service of the given package is running, using the live activity as the
	 * context.
	 */
	public static boolean isOpenCheatProgram(String packagename) {
		return isServiceStarted(MainActivity.mainactivity, packagename);
	}

	/**
	 * Restarts the cheat check on the UI thread. Exceptions from posting, such as a null
	 * mainactivity, are only logged.
	 */
	public static void CheckCheat() {
		try {
			mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CheckCheat.SetCheckActivity(mainactivity);
					CheckCheat.BeginCheck();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 使用已保存的令牌登录陌陌
	 */
	private static class LoginWithTokenTask extends BaseTask<Object, Object, String> {
		/**
		 * Local profile that shadows MainActivity.persional; it is copied to the static field only
		 * on success.
		 */
		MDKPersional persional = null;
		ProgressDialog dialog = null;
		String oldToken = null;

		public LoginWithTokenTask(Context context) {
			super(context);
		}

		/**
		 * Shows a progress dialog and remembers the current token, so that success can tell
		 * whether the login replaced it.
		 */
		@Override
		protected void onPreTask() {
			dialog = new MProgressDialog(getContext(), "正在验证权限...", this);
			dialog.show();
			oldToken = MDKAuthentication.defaultAuthentication().getToken();
		}

		@Override
		protected String executeTask(Object... params) throws MDKException {

			persional = new MDKPersional();
			return MDKMomo.defaultMDKMomo().login(persional, mainactivity);
		}

		/**
		 * Saves the token only if the login changed it, publishes the profile and fills the JSON
		 * record. Only LoginType 1 reports success to native code, so the startup login, with
		 * LoginType still 0, stays silent.
		 */
		@Override
		protected void onTaskSuccess(String newToken) {
			if (!oldToken.equals(MDKAuthentication.defaultAuthentication()
					.getToken())) {
				saveAuth();
			}
			MainActivity.persional = persional;

			try {
				momoMyJsonObjdata.put(momoID, persional.getUserId());
				momoMyJsonObjdata.put(momoName, persional.getName());
				momoMyJsonObjdata.put(momoPhoto, persional.getPhotos()[0]);
				momoMyJsonObjdata.put(momoAge, persional.getAge());
				momoMyJsonObjdata.put(momoGender, persional.getGender());
				momoMyJsonObjdata.put(momoConstellation, persional.getConstellation());
				momoMyJsonObjdata.put(momoDistance, persional.getDistance());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(LoginType == 1){
				callbackmomoLogin(1);
			}

		}

		/**
		 * Any login error logs out, clears the stored token and reports failure 0.
		 */
		@Override
		protected void onTaskError(MDKException e) {
			e.printStackTrace();
			MDKMomo.defaultMDKMomo().logout();
			clearAuth();
			persional = null;
			callbackmomoLogin(0);
		}

		@Override
		protected void onTaskFinish() {
			if(dialog != null){
				dialog.dismiss();
			}
		}

	}

	/**
	 * A passing check needs no action.
	 */
	@Override
	public void CheckOK() {

	}

	/**
	 * Blocks the game with a dialog that cannot be cancelled; its only button finishes the
	 * activity.
	 */
	@Override
	public void CheckFalse(String apps) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("检测到您可能已开启作弊软件,请关闭后重新进入游戏!");
		builder.setCancelable(false);
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}

		});
		builder.create().show();

	}

	/**
	 * Same blocking dialog, shown when there is no network.
	 */
	@Override
	public void CheckNoWeb() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("网络未连接,请联网后重新进入游戏!");
		builder.setCancelable(false);
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		builder.create().show();
	}


	/**
	 * 获取好友列表
	 *
	 */
	private static class GetFriendsTask extends BaseTask<Object, Object, List<MDKUser>> {


		public GetFriendsTask(Context context) {
			super(context);
		}

		/**
		 * Fetches the whole friend list with MDKFriendType.All.
		 */
		@Override
		protected List<MDKUser> executeTask(Object... params) throws MDKException {

			return mdkInfo.getFriendList(MDKFriendType.All);

		}

		@Override
		protected void onPreTask() {

		}

		/**
		 * Rebuilds the friend adapter, skipping one fixed id and keeping at most 250 users: on the
		 * 251st the count is capped at 250 and the loop stops. frsize is then the number added,
		 * and native code gets it with result 1.
		 */
		@Override
		protected void onTaskSuccess(List<MDKUser> result) {
			FRadapter.clear();
			int frsize = 0;
			for (MDKUser user : result) {
				if(user.getUserId().equalsIgnoreCase("C0810C3026")){
					continue;
				}
				Log.e("friend user", user.getUserId() + ":" + user.getName());
				frsize ++;
				if(frsize > 250){
					frsize = 250;
				    break;
				}
				FRadapter.add(user);
			}
			Log.i("friend user", "frsize"+frsize);
			FRadapter.notifyDataSetChanged();

			callbackmomoFriend(refreshfoceFriend, 1, frsize);
		}

		/**
		 * Failure reports result 0 with a size of 0.
		 */
		@Override
		protected void onTaskError(MDKException e) {
			if (e != null) {
				callbackmomoFriend(refreshfoceFriend, 0, 0);
				e.printStackTrace();

			}
		}

		@Override
		protected void onTaskFinish() {
			friendsTask = null;
		}
	}
	/**
	 * 获取分数排行
	 *
	 */
	private static class GetRankTask extends BaseTask<Object, Object, MDKRankList> {

		private final int rankType = RankType;

		public GetRankTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {

		}

		@Override
		protected MDKRankList executeTask(Object... params) throws MDKException {

			MDKRankList rankList = null;
			if(rankType==TYPE_RANK_AREA){
				rankList = new MDKScorer().getRankListOfArea(TestScoreType, getLocation());
			}else if(rankType==TYPE_RANK_NEARBY){
				rankList = new MDKScorer().getRankListOfNearby(TestScoreType, getLocation());
			}
			return rankList;

		}

		/**
		 * 百度定位，失败时返回(0, 0)坐标
		 */
		private MDKLocation getLocation() throws MDKException {

			BaiduLocator baiduLocator = new BaiduLocator(getContext());
			MDKLocation location  = baiduLocator.locate();

			if (location == null) {
				location = new MDKLocation(0, 0, 0);
			}
			return location;
		}

		/**
		 * Rebuilds the area or nearby adapter with at most 100 users, then reports the count. The
		 * area branch stores the area name before the callback and the player's rank after it, so
		 * the callback sees the new name but the previous rank; the nearby branch also stores its
		 * rank after the callback.
		 */
		@Override
		protected void onTaskSuccess(MDKRankList result) {
			if(rankType==TYPE_RANK_AREA){
				Cityadapter.clear();
				int frsize = 0;
				for (MDKUser user : result) {
					frsize ++;
					if(frsize > 100){
						frsize = 100;
					    break;
					}
					Cityadapter.add(user);
					Log.e("devtag~ city", user.getName());
				}
				Cityadapter.notifyDataSetChanged();
				Log.e("devtag~ city result.getAreaName", result.getAreaName());
				MymomoCityName = result.getAreaName();
				callbackmomoCityFriend(refreshfoceCity, 1, frsize);
				MymomoCityRank = result.getMyRank();
			}else{
				Nearadapter.clear();
				int frsize = 0;
				for (MDKUser user : result) {
					frsize ++;
					if(frsize > 100){
						frsize = 100;
					    break;
					}
					Nearadapter.add(user);
					Log.e("devtag~ near", user.getName());
				}
				Nearadapter.notifyDataSetChanged();
				callbackmomoNearFriend(refreshfoceNear, 1, frsize);
				MymomoNearRank = result.getMyRank();
			}

		}

		/**
		 * Errors report result 1 with a size of 0 to the matching callback.
		 */
		@Override
		protected void onTaskError(MDKException e) {
			if (e != null) {
				if(rankType==TYPE_RANK_AREA){
					callbackmomoCityFriend(refreshfoceCity, 1, 0);
				}else{
					callbackmomoNearFriend(refreshfoceNear, 1, 0);
				}
				e.printStackTrace();
			}
		}

		@Override
		protected void onTaskFinish() {
			getRankTask = null;
		}
	}

	/**
	 * 上传分数
	 *
	 */
	private static class UpdateScoreTask extends BaseTask<Object, Object, Object> {
		ProgressDialog dialog = null;

		int score;

		public UpdateScoreTask(Context context,int _score) {
			super(context);
			score = _score;
		}

		@Override
		protected void onPreTask() {

		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {

			BaiduLocator baiduLocator = new BaiduLocator(getContext());
			MDKLocation location  = baiduLocator.locate();

			// A null location raises MDKException 40201 before any upload.
			if (location == null)
				throw new MDKException(40201,
						"定位失败，请重试");

			new MDKScorer().updateScore(TestScoreType, score, location);
			return null;

		}

		@Override
		protected void onTaskSuccess(Object user) {
		}

		@Override
		protected void onTaskFinish()
		{
		}
	}

	/**
	 * 发布社区内容
	 *
	 */
	private static class PublisTask extends BaseTask<Object, Object, Object> {
		MProgressDialog dialog = null;
		/**
		 * content is copied from tinypangContent when the task is built, while shareWhere and
		 * shareTargetId are read when it runs.
		 */
		String content = tinypangContent;
		File image = null;

		public PublisTask(Context context) {
			super(context);
		}

		/**
		 * A progress dialog is shown for every share except one sent to a single friend.
		 */
		@Override
		protected void onPreTask() {
			if(shareWhere != TYPE_FRIEND)
			{
				dialog = new MProgressDialog(getContext(), this);
				dialog.show();
			}

		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {

			// The share kind is 2 for a single friend and 1 for any other destination.
			MDKShareParams shareParams = new MDKShareParams(shareWhere == TYPE_FRIEND ? 2 : 1);

			shareParams.setCallbackScheme("com.wemomo.game.daldavel1b1");

			shareParams.setText(content);
			if (image != null) {
				shareParams.setImageUri(Uri.fromFile(image));
			}

			// Friend shares set the target user. Other shares need a location and fail with 40201
			// without one.
			if (shareWhere == TYPE_FRIEND) {
				shareParams.setCallbackId("C123");
				shareParams.setTargetId(shareTargetId);
			} else {
				shareParams.setCallbackId("C678");

				BaiduLocator baiduLocator = new BaiduLocator(getContext());
				MDKLocation location  = baiduLocator.locate();

				if (location == null)
					throw new MDKException(40201,
							"定位失败，请重试");

				shareParams.setLocation(location);

			}

			Log.i("GameSample", "shareParams.getImageUri()="+shareParams.getImageUri());

			new MDKOperate().share(shareParams);
			return null;

		}

		@Override
		protected void onTaskFinish() {
			if(dialog != null){
				dialog.dismiss();
			}
		}

		/**
		 * Shows the exception's message, or a generic retry toast when it has none.
		 */
		@Override
		protected void onTaskError(MDKException e) {
			if (e != null) {
				e.printStackTrace();
				if(e.getMessage() != null){
					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getContext(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * A friend share reports 0 to native code; any other share only shows a toast.
		 */
		@Override
		protected void onTaskSuccess(Object result) {

			if(shareWhere == TYPE_FRIEND)
			{
				SnsResultSendMessageMOMO(0);
			}else{
				Toast.makeText(getContext(), "已分享到留言板", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 查看其他玩家信息
	 *
	 */
	public static class GetOtherProfileTask extends BaseTask<Object, Object, MDKUser> {
		String momoid = null;
		ProgressDialog dialog = null;

		public GetOtherProfileTask(Context context,String momoid) {
			super(context);
			this.momoid = momoid;
		}

		@Override
		protected void onPreTask() {

		}

		@Override
		protected MDKUser executeTask(Object... params) throws MDKException {

			MDKUser user = new MDKUser(momoid);
            new MDKInfo().getUserInfo(user);
	        return user;

		}

		/**
		 * Shows the fetched user's toString text in a dialog.
		 */
		@Override
		protected void onTaskSuccess(MDKUser user) {
			new AlertDialog.Builder(getContext()).setTitle("个人资料").setMessage(user.toString()).show();
		}

		@Override
		protected void onTaskFinish()
		{

		}

	}

	/**
	 * 申请添加好友
	 *
	 */
	public static class ApplyFriendTask extends BaseTask<Object, Object, Object> {
		MProgressDialog dialog = null;
		String remoteId = null;

		public ApplyFriendTask(Context context,String momoid) {
			super(context);
			this.remoteId = momoid;
		}

		/**
		 * A progress dialog is shown only when the context is an Activity.
		 */
		@Override
		protected void onPreTask() {
			if(getContext() instanceof Activity) {
				dialog = new MProgressDialog(getContext(), this);
				dialog.show();
			}
		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {
			new MDKOperate().addFriend(remoteId);
			return null;
		}

		@Override
		protected void onTaskFinish() {
			if(dialog != null)
				dialog.dismiss();
		}

		@Override
		protected void onTaskSuccess(Object result) {
			Toast.makeText(getContext(), "申请发送添加成功", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Serves as a list store for the JSON getters; getView returns convertView as given.
	 */
	private static class UserListAdapter extends BaseAdapter {

		private List<MDKUser> users = null;
		LayoutInflater inflater=null;
		ListView ListView = null;
		int type;


		/**
		 * count is only the initial capacity; the list can grow past it.
		 */
		public UserListAdapter(Context context,ListView ListView, int count) {
			users = new ArrayList<MDKUser>(count);
			this.ListView = ListView;
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public MDKUser getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the user object's hashCode.
			return this.users.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return convertView;
		}

		public void clear(){
			users.clear();
		}

		public void add(MDKUser u){
			users.add(u);
		}

	}
}
