/*
 * Tests the SDK sample app: DemoListActivity's list of demos, the user, feed and share screens it
 * opens, and the ImageLoader cache and loading behind them. setUp installs a supported client,
 * registers a Gallery provider under the "media" authority, and signs in a fresh user "me" whose
 * area comes from this test's latitude. Demos are clicked through run(), which also fills in their
 * input dialog. Async results are awaited with waitFor(), which polls a condition while idling the
 * main looper.
 */
package com.talvetra.gamesdk.sample.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.tinypang.momo.freefull.momo.cn.android.common.Images;
import com.daldavel.tinypang.momo.freefull.momo.cn.android.common.TestHost;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.api.MDKScorer;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.service.UpdateLocationService;
import com.talvetra.gamesdk.sample.synctask.Image;
import com.talvetra.gamesdk.sample.synctask.ImageLoader;
import com.talvetra.gamesdk.sample.ui.DemoListActivity.DemoItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sample's demo list and the screens and tasks that it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoListTest {
	@Rule
	public TestHost host = new TestHost();

	private final double lat = Math.random() * 100 - 50;
	private final double lng = Math.random() * 300 - 150;
	private Account me;

	/** The gallery: a picked image's address carries its file path. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One value per row, so this works only when the caller asks for a single column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {uri.getQueryParameter("path")});
			return cursor;
		}

		/** The media scan that a camera's output file goes through. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Always the same Uri, whatever file was scanned.
			out.putParcelable("uri", Uri.parse("content://media/external/images/media/2"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Intent picked(File file) {
		// Encoded so that slashes and other characters in the path survive as one query parameter,
		// which Gallery.query decodes back.
		return new Intent().setData(Uri.parse("content://media/external/images/media/1?path=" + Uri.encode(file.getPath())));
	}

	@Before
	public void setUp() throws Exception {
		TestHost.supportedClient();
		Robolectric.setupContentProvider(Gallery.class, "media");
		me = TestHost.register("me", "area-" + lat);
		// Each test starts signed in as "me", so demos that need a session work at once.
		TestHost.loginAs(me);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 tries 20 ms apart, about 10 seconds, idling the main looper after each sleep
		// so results posted by worker threads are applied. The last assertTrue reports failure if
		// the condition never holds.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			TestHost.idle();
		}
		assertTrue(condition.call());
	}

	private static boolean shows(ImageView view) {
		// An image counts as shown only when a real bitmap is set, not a placeholder or an empty
		// drawable.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	private static DemoListActivity demoList() {
		return Robolectric.buildActivity(DemoListActivity.class).setup().get();
	}

	/** Clicks the demo with this id, and answers its input dialog, if it has one, with input. */
	private static void run(DemoListActivity activity, int id, String input) {
		// Clicks every row whose demo has this id; if none has it, nothing is clicked.
		for (int i = 0; i < activity.demoList.size(); i++) {
			if (activity.demoList.get(i).id == id) {
				shadowOf(activity.getListView()).performItemClick(i);
			}
		}
		TestHost.idle();
		if (input != null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(input);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestHost.idle();
		}
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Intent started(Activity activity, Class<?> screen, int type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// -1 is returned when the intent has no "type" extra, so screens started without a type
		// are checked against -1.
		assertEquals(type, intent.getIntExtra("type", -1));
		return intent;
	}

	@Test
	public void demoListShowsItsDemosAndOpensTheirScreens() {
		DemoListActivity activity = demoList();
		ListView list = activity.getListView();
		// 27 rows, counting the section headers as well as the demos: row 0 is a header and row 1
		// the first demo.
		assertEquals(27, list.getAdapter().getCount());
		assertEquals("资料", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("我的资料", ((TextView) list.getChildAt(1)).getText().toString());
		// Creating the demo list starts the location upload service.
		assertEquals(UpdateLocationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		run(activity, DemoItem.ID_LIST_NEARBY, null);
		started(activity, UserListActivity.class, UserListActivity.TYPE_NEARBY);
		run(activity, DemoItem.ID_LIST_FRIEND, null);
		started(activity, UserListActivity.class, UserListActivity.TYPE_FRIEND);
		run(activity, DemoItem.ID_RANK_FRIENDLIST, null);
		started(activity, UserListActivity.class, UserListActivity.TYPE_RANK_FRIEND);
		run(activity, DemoItem.ID_RANK_NEARBYLIST, null);
		started(activity, UserListActivity.class, UserListActivity.TYPE_RANK_NEARBY);
		run(activity, DemoItem.ID_RANK_AREALIST, null);
		started(activity, UserListActivity.class, UserListActivity.TYPE_RANK_AREA);
		run(activity, DemoItem.ID_SHARE_MOMO, null);
		started(activity, ShareActivity.class, ShareActivity.TYPE_FEED);
		run(activity, DemoItem.ID_SHARE_FRIEND, "friend-1");
		assertEquals("friend-1", started(activity, ShareActivity.class, ShareActivity.TYPE_FRIEND).getStringExtra(ShareActivity.KEY_REMOTEID));
		run(activity, DemoItem.ID_SHARE_LIST, null);
		started(activity, FeedListActivity.class, -1);
		run(activity, DemoItem.ID_LAUNCH_FEEDBACK, null);
		assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith(".FEEDBACK"));
		run(activity, DemoItem.ID_LAUNCH_MOMOBA, null);
		assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith(".COMMUNITY"));

		run(activity, DemoItem.ID_TRADE_, "gem");
		IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DemoListActivity.REQUESTCODE_PAY, pay.requestCode);
		assertEquals("gem", pay.intent.getStringExtra("product_id"));
		run(activity, DemoItem.ID_LAUNCH_EDITPROFILE, null);
		assertEquals(DemoListActivity.REQUESTCODE_EDITPROFILE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		run(activity, DemoItem.ID_SHARE_FEED, null);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Clears the three remaining started intents off the shadow's queue before the menu click.
		for (int i = 0; i < 3; i++) {
			shadowOf(activity).getNextStartedActivity();
		}

		// Menu item 0 logs out: the session ends, the sign-in screen starts and the list finishes.
		shadowOf(activity).clickMenuItem(0);
		assertFalse(MDKAuthentication.defaultAuthentication().isAuthorized());
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void demoListHandlesPayProfileAndPhotoResults() throws Exception {
		DemoListActivity activity = demoList();
		shadowOf(activity).callOnActivityResult(DemoListActivity.REQUESTCODE_PAY, Activity.RESULT_OK,
				new Intent().putExtra("trade_number", "n1").putExtra("trade_sign", "s1"));
		// Each pay result gets its own toast: RESULT_OK and 30210 show the trade number and sign,
		// a cancel and any other code (9 here) show a fixed message.
		assertEquals("支付成功, 交易流水号: n1, 签名:s1", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).callOnActivityResult(DemoListActivity.REQUESTCODE_PAY, 30210,
				new Intent().putExtra("trade_number", "n2").putExtra("trade_sign", "s2"));
		assertEquals("交易进行中, 流水号: n2, 签名:s2", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).callOnActivityResult(DemoListActivity.REQUESTCODE_PAY, Activity.RESULT_CANCELED, null);
		assertEquals("用户主动放弃", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).callOnActivityResult(DemoListActivity.REQUESTCODE_PAY, 9, null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// After a profile edit the profile is read again and shown in a dialog.
		shadowOf(activity).callOnActivityResult(DemoListActivity.REQUESTCODE_EDITPROFILE, Activity.RESULT_OK, null);
		TestHost.idle();
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogMessage().contains("昵称: me"));

		File photo = Images.file(activity.getCacheDir(), "photo.png", 4, 4);
		// Request code 236 handles a picked image: the file's path comes back through Gallery and
		// is handed to the client's share screen as a file Uri.
		shadowOf(activity).callOnActivityResult(236, Activity.RESULT_OK, picked(photo));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertTrue(share.getAction().endsWith(".SHARE"));
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra("image"));
	}

	@Test
	public void profileExtendInfoAndScoreDemos() throws Exception {
		Account other = TestHost.register("other", null);
		DemoListActivity activity = demoList();
		run(activity, DemoItem.ID_PROFILE_ME, null);
		assertTrue(dialogMessage().contains("昵称: me"));
		run(activity, DemoItem.ID_PROFILE_OTHER, other.id);
		assertTrue(dialogMessage().contains("昵称: other"));
		// What is saved through the platform is read back unchanged by the matching "get" demo.
		run(activity, DemoItem.ID_PROFILE_SAVETOMOMO, "关卡 12");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		run(activity, DemoItem.ID_PROFILE_GETTOMOMO, null);
		assertEquals("关卡 12", dialogMessage());

		TestHost.locate(Double.NaN, 0);
		// Two updates that must not be stored: one with no location, and one whose value is above
		// Integer.MAX_VALUE (2147483647). The score stays 0 until 321 is sent with a location.
		run(activity, DemoItem.ID_RANK_UPDATE, "99");
		TestHost.locate(lat, lng);
		run(activity, DemoItem.ID_RANK_UPDATE, "99999999999");
		assertEquals(0, new MDKScorer().getRankListOfFriend(UserListActivity.TestScoreType, 1).getScore());
		run(activity, DemoItem.ID_RANK_UPDATE, "321");
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(321, new MDKScorer().getRankListOfFriend(UserListActivity.TestScoreType, 1).getScore());
	}

	@Test
	public void relationTasksToastAndUnknownIdsFail() throws Exception {
		Account other = TestHost.register("other", null);
		DemoListActivity activity = demoList();
		run(activity, DemoItem.ID_RELATION_APPLY, other.id);
		assertEquals("申请发送添加成功", ShadowToast.getTextOfLatestToast());
		run(activity, DemoItem.ID_RELATION_FLLOW, other.id);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		run(activity, DemoItem.ID_RELATION_BECOME, other.id);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(other.id, new MDKInfo().getFriendList(null).get(0).getUserId());
		// Unknown ids fail without a toast, so only the three success toasts are counted.
		run(activity, DemoItem.ID_RELATION_BECOME, "nobody");
		run(activity, DemoItem.ID_RELATION_APPLY, "nobody");
		assertEquals(3, ShadowToast.shownToastCount());

		UserListActivity friends = Robolectric.buildActivity(UserListActivity.class,
				new Intent().putExtra(UserListActivity.KEY_TYPE, UserListActivity.TYPE_FRIEND)).setup().get();
		TestHost.idle();
		ListView list = friends.getListView();
		// A long click on a friend row removes that friend, leaving the list empty.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		TestHost.idle();
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new MDKInfo().getFriendList(null).isEmpty());
	}

	private static UserListActivity userList(int type) {
		UserListActivity activity = Robolectric.buildActivity(UserListActivity.class,
				new Intent().putExtra(UserListActivity.KEY_TYPE, type)).setup().get();
		TestHost.idle();
		return activity;
	}

	private static String rowName(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void userListsShowFriendsNearbyPlayersAndRankings() throws Exception {
		// friend shares me's area, posts a location and scores 80 at it; me scores 50 there. This
		// gives the nearby list and each ranking something to show.
		final Account friend = TestHost.register("friend", "area-" + lat);
		new MDKOperate().becomeFriend(friend.id);
		TestHost.loginAs(friend);
		new MDKOperate().updateLocation(new MDKLocation(lat, lng, 5));
		new MDKScorer().updateScore(UserListActivity.TestScoreType, 80, new MDKLocation(lat, lng, 5));
		TestHost.loginAs(me);
		new MDKScorer().updateScore(UserListActivity.TestScoreType, 50, new MDKLocation(lat, lng, 5));
		TestHost.locate(lat, lng);

		final UserListActivity friends = userList(UserListActivity.TYPE_FRIEND);
		assertEquals("好友列表", friends.getTitle().toString());
		assertEquals("friend", rowName(friends.getListView(), 0));
		// Avatars load asynchronously, after the rows are already bound.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows((ImageView) friends.getListView().getChildAt(0).findViewById(R.id.avatar));
			}
		});
		assertEquals("friend", rowName(userList(UserListActivity.TYPE_NEARBY).getListView(), 0));

		UserListActivity area = userList(UserListActivity.TYPE_RANK_AREA);
		// The area ranking toasts the user's own score and area, and lists friend (80) ahead of me
		// (50).
		assertEquals("你的分数:50,地区:area-" + lat, ShadowToast.getTextOfLatestToast());
		assertEquals("friend", rowName(area.getListView(), 0));
		assertEquals("me", rowName(area.getListView(), 1));
		assertEquals("地区排名", area.getTitle().toString());
		userList(UserListActivity.TYPE_RANK_NEARBY);
		assertEquals("你的分数:50", ShadowToast.getTextOfLatestToast());
		// The friend ranking holds both players, since friend is also me's friend.
		assertEquals(2, userList(UserListActivity.TYPE_RANK_FRIEND).getListView().getCount());
	}

	@Test
	public void feedListShowsRecentFeedsWithImages() throws Exception {
		File photo = Images.file(TestHost.context().getCacheDir(), "feed.png", 6, 6);
		MDKShareParams params = new MDKShareParams(1);
		params.setText("最新的分享");
		params.setImageUri(Uri.fromFile(photo));
		// A feed share with an image, so the feed list has a row whose image must be downloaded.
		new MDKOperate().share(params);
		final FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class).setup().get();
		TestHost.idle();
		assertEquals("最近分享", activity.getTitle().toString());
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals("最新的分享", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows((ImageView) list.getChildAt(0).findViewById(R.id.image));
			}
		});
	}

	private static ShareActivity share(int type, String remoteId) {
		return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra(ShareActivity.KEY_TYPE, type)
				.putExtra(ShareActivity.KEY_REMOTEID, remoteId)).setup().get();
	}

	private static void chooseImage(ShareActivity activity, int item) {
		activity.imageView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void shareActivitySharesTextAndAResizedPhoto() throws Exception {
		Account friend = TestHost.register("friend", null);
		new MDKOperate().becomeFriend(friend.id);
		ShareActivity activity = share(ShareActivity.TYPE_FRIEND, friend.id);
		chooseImage(activity, 0);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The image is 1920x1200; the shared copy is 960x600, each side halved.
		File big = Images.file(activity.getCacheDir(), "big.png", 1920, 1200);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(big));
		// The text is trimmed of surrounding spaces before it is posted.
		activity.contentView.setText("  看看这个  ");
		activity.button.performClick();
		TestHost.idle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("看看这个", new MDKInfo().getFeedList().get(0).getContent());
		Bitmap shared = MDKMomo.defaultMDKMomo().downloadFeedImage(new MDKInfo().getFeedList().get(0).getImageid(), true);
		assertEquals(960, shared.getWidth());
		assertEquals(600, shared.getHeight());
		java.io.InputStream saved = new java.io.FileInputStream(activity.newPicFile);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the saved copy is re-encoded as JPEG
		// even though the source was a PNG.
		assertEquals(0xFF, saved.read());
		assertEquals(0xD8, saved.read());
		saved.close();
	}

	@Test
	public void feedShareTakesACameraPhotoAndNeedsALocation() throws Exception {
		ShareActivity activity = share(ShareActivity.TYPE_FEED, null);
		chooseImage(activity, 1);
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File cameraFile = activity.cameraFile;
		// Writes a 40x30 image where the camera would have saved, since no real camera runs.
		Images.file(cameraFile.getParentFile(), cameraFile.getName(), 40, 30);
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Once the photo is taken into the share screen, the camera's file is deleted.
		assertFalse(cameraFile.exists());
		assertTrue(shows(activity.imageView));

		TestHost.locate(Double.NaN, 0);
		activity.contentView.setText("没有位置");
		activity.button.performClick();
		TestHost.idle();
		// With no location a feed share is not posted and the screen stays open; with one it posts
		// and finishes.
		assertFalse(activity.isFinishing());
		TestHost.locate(lat, lng);
		activity.contentView.setText("有位置");
		activity.button.performClick();
		TestHost.idle();
		assertTrue(activity.isFinishing());
		assertEquals("有位置", new MDKInfo().getFeedList().get(0).getContent());
		assertFalse("没有位置".equals(new MDKInfo().getFeedList().get(1).getContent()));
	}

	private static ImageView attachedImageView() {
		// The view is put in an activity's content so it is attached to a window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		activity.setContentView(view);
		return view;
	}

	@Test
	public void imageCacheKeepsBitmapsStoredByLoadsAtOnce() throws Exception {
		// Four threads each store 50000 keys at once; after each join every key it stored must
		// still map to the bitmap.
		final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Thread[] loads = new Thread[4];
		for (int t = 0; t < loads.length; t++) {
			final String prefix = "load" + t + "-";
			loads[t] = new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < 50000; i++) {
						ImageLoader.putImage(prefix + i, bitmap);
					}
				}
			});
			loads[t].start();
		}
		for (int t = 0; t < loads.length; t++) {
			loads[t].join();
			for (int i = 0; i < 50000; i++) {
				assertSame(bitmap, ImageLoader.getImage("load" + t + "-" + i));
			}
		}
		// Clears the cache shared across tests.
		ImageLoader.releaseAll();
	}

	@Test
	public void imagesLoadFromUrlCacheOrPlatformAndFollowTheScrollPolicy() throws Exception {
		final byte[] png = Images.png(0xFFE91E63, 5, 5);
		// A local server on a free port answers every path with the same 5x5 PNG.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, png.length);
				OutputStream body = exchange.getResponseBody();
				body.write(png);
				body.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
		final ImageView view = attachedImageView();
		try {
			final Image image = new Image(url, true);
			ImageLoader.loadImage(image, view, null);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The first load must both show the image and write it to the cache file.
					return shows(view) && image.getCacheFile().exists();
				}
			});
		} finally {
			server.stop(0);
		}
		// With the memory cache cleared and the server stopped, this load can only be served from
		// the disk cache file.
		ImageLoader.releaseAll();
		final ImageView cached = attachedImageView();
		ImageLoader.loadImage(new Image(url, true), cached, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(cached);
			}
		});

		Account friend = TestHost.register("friend", null);
		new MDKOperate().becomeFriend(friend.id);
		// A friend row's avatar comes from the platform's photo, not from a URL.
		final HandyListView list = (HandyListView) userList(UserListActivity.TYPE_FRIEND).getListView();
		final ImageView row = (ImageView) list.getChildAt(0).findViewById(R.id.avatar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(row);
			}
		});
		// Rows bound while the list scrolls skip uncached images, and get them once it stops.
		ImageLoader.releaseAll();
		// With the photo out of both memory and disk cache, the next bind has to download it
		// again.
		new Image(friend.photos.keySet().iterator().next(), false).getCacheFile().delete();
		list.onScrollStateChanged(list, HandyListView.SCROLL_STATE_FLING);
		list.invalidateViews();
		// Gives the rebinding and any load it might start time to run, so a missing image shows
		// the bind skipped it and did not just lag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(200);
		TestHost.idle();
		assertFalse(shows(row));
		// Going back to idle makes the list load the images its rows skipped.
		list.onScrollStateChanged(list, HandyListView.SCROLL_STATE_IDLE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(row);
			}
		});
	}
}
