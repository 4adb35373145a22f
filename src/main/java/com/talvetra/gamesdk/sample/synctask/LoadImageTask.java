/*
 * Produces one image's bitmap on a pool thread. It decodes the cache file if present; otherwise it
 * downloads from the URL or, for image types 1 and 2, from MDKMomo, and saves the download to the
 * cache file as JPEG at quality 85. execute sends cached images to a ten-thread pool, and
 * downloads to a three-thread pool on Wi-Fi or a two-thread pool otherwise.
 */
package com.talvetra.gamesdk.sample.synctask;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.sample.util.AndroidKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImageTask extends CallbackTask<Bitmap> {

	/**
	 * Equal core and max sizes with an unbounded queue keep each pool's thread count fixed, so
	 * extra loads wait in the queue.
	 */
	private static ThreadPool localThreadPool = new ThreadPool(10, 10);
	private static ThreadPool g3NetThreadPool = new ThreadPool(2, 2);
	private static ThreadPool wifiNetThreadPool = new ThreadPool(3, 3);

	/**
	 * Removes loads still waiting in all three queues. Loads already running are unaffected.
	 */
	public static void clear() {
		localThreadPool.getQueue().clear();
		g3NetThreadPool.getQueue().clear();
		wifiNetThreadPool.getQueue().clear();
	}

	public LoadImageTask(Image image) {
		this.image = image;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			File file = image.getCacheFile();
			if (file.exists()) {
				bitmap = loadLocalImage(file);
			}
			// This branch also runs when the cache file exists but fails to decode, so that file
			// is downloaded again and overwritten.
			if (bitmap == null) {
				if (image.isUrlAddress()) {
					bitmap = downloadImage(image.getUrlString());
				} else  if(image.getImageType()==1){
					bitmap = MDKMomo.defaultMDKMomo().downloadPhotoImage(image.getImageId(), true);
				}
				else if(image.getImageType()==2){
					bitmap = MDKMomo.defaultMDKMomo().downloadFeedImage(image.getImageId(), true);
				}
				if (bitmap != null) {
					OutputStream os = new FileOutputStream(file);
					try {
						bitmap.compress(CompressFormat.JPEG, 85, os);
					} finally {
						os.close();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, passing whatever bitmap was obtained. That is null if
			// the failure came before decoding, and non-null if only the cache write failed.
			callBack(bitmap);
		}
	}

	public static Bitmap downloadImage(String urlString) throws Throwable {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// Timeouts are in milliseconds: 150000 gives 150 seconds to connect, and 600000 gives
			// 10 minutes to read.
			conn.setConnectTimeout(150000);
			conn.setReadTimeout(600000);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			try {

				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[0x1000];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				byte[] arr = outStream.toByteArray();
				// An empty body returns null, and so does data that BitmapFactory cannot decode.
				if (arr != null && arr.length > 0) {
					return BitmapFactory.decodeByteArray(arr, 0, arr.length);
				}
			} catch (Exception e) {
				throw e;
			}
			return null;
		} catch (Throwable e) {
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap loadLocalImage(Image image) throws IOException {
		return loadLocalImage(image.getCacheFile());
	}

	public void execute() {
		if (image.getCacheFile().exists()) {
			localThreadPool.execute(this);
		} else {
			if (AndroidKit.isWifi()) {
				wifiNetThreadPool.execute(this);
			} else {
				g3NetThreadPool.execute(this);
			}
		}
	}

	public static Bitmap loadLocalImage(File imageFile) throws IOException {
		if (!imageFile.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(imageFile.getPath());
	}

	Image image = null;
}
