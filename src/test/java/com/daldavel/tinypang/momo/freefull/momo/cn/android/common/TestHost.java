/*
 * A JUnit rule plus static helpers that give every platform test the same host. While a test runs,
 * AsyncTasks execute synchronously and everything written to System.err is copied into a buffer.
 * engine() joins that buffer with the bytes appended to the native log since the test began, so
 * tests can search both for engine callbacks. The static helpers install the platform client, set
 * the device's last known GPS location, register platform users and sign one in.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKPlatform;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKPersional;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's side of a test: tasks run at once, what the engine stand-ins receive is recorded,
 * and the platform client, the device's location and the platform's users are set up.
 */
public class TestHost extends ExternalResource {
	/**
	 * Read from the environment once, when the class loads; GAME_STUB_LOG must be set, since
	 * File's constructor rejects null.
	 */
	private static final File NATIVE_LOG = new File(System.getenv("GAME_STUB_LOG"));

	/**
	 * Length of the native log when the test began; only bytes after it belong to this test.
	 */
	private long nativeMark;
	private PrintStream stderr;
	private ByteArrayOutputStream javaLog;

	@Override
	protected void before() {
		// Runs every AsyncTask inline on the thread that executes it, so after idle() its result
		// has already been delivered.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		nativeMark = NATIVE_LOG.length();
		stderr = System.err;
		javaLog = new ByteArrayOutputStream();
		// Each byte goes to the buffer and also to the real stderr, so output stays visible while
		// it is recorded. The stream flushes automatically.
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				javaLog.write(b);
				stderr.write(b);
			}
		}, true));
	}

	@Override
	protected void after() {
		// Put the real stream back, or the next test's rule would copy into this test's buffer.
		System.setErr(stderr);
	}

	/** What the engine stand-ins received since the test began: Java side, then native side. */
	public String engine() throws Exception {
		// Runs pending main-looper work first, so callbacks it posts are in the logs before they
		// are read.
		idle();
		String text = javaLog.toString("UTF-8");
		if (NATIVE_LOG.exists()) {
			RandomAccessFile file = new RandomAccessFile(NATIVE_LOG, "r");
			// Math.max keeps the array size at 0 if the file is now shorter than the mark.
			byte[] bytes = new byte[(int) Math.max(0, file.length() - nativeMark)];
			file.seek(nativeMark);
			file.readFully(bytes);
			file.close();
			text += new String(bytes, "UTF-8");
		}
		return text;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs the platform's client app with the given version code. */
	public static void installClient(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = MDKMomo.CLIENT_PACKAGE;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = MDKMomo.CLIENT_PACKAGE;
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	public static void supportedClient() {
		installClient(MDKMomo.CLIENT_SDK_VERSION);
	}

	/** Gives the device a last known location, or none when lat is NaN. */
	public static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (!Double.isNaN(lat)) {
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
		}
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Registers a new user, named name, in the given area, with one photo. */
	public static MDKPlatform.Account register(String name, String area) {
		// The first 8 characters of a random UUID keep ids distinct when tests reuse a name such
		// as "me".
		String id = name + "-" + UUID.randomUUID().toString().substring(0, 8);
		MDKPlatform.Account account = MDKPlatform.registerUser(id, name, "token-" + id, area);
		account.age = 20;
		account.gender = "F";
		account.constellation = "白羊座";
		// Adds one 8x8 PNG photo, stored under "photo-" plus the id, so image loading has
		// something to fetch.
		account.photos.put("photo-" + id, Images.png(0xFF3F51B5, 8, 8));
		return account;
	}

	/** Makes account the logged-in user, as the SDK does after sign-in. */
	public static void loginAs(MDKPlatform.Account account) throws Exception {
		// The token must be set before login, which signs in the user it belongs to.
		MDKAuthentication.defaultAuthentication().setToken(account.token);
		MDKMomo.defaultMDKMomo().login(new MDKPersional(), context());
	}
}
