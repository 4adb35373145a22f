/*
 * Loads an image file downsized for display: it decodes at a power-of-two reduction first and
 * scales to the exact size afterwards.
 */
package com.talvetra.gamesdk.sample.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Image file helpers.
 */
public class ImageUtil {

	/**
	 * Decodes the file scaled down, keeping its aspect ratio, to fit within maxWidth by
	 * maxHeight. A smaller image keeps its size. Returns null when the file can't be decoded.
	 */
	public static Bitmap loadResizedImage(File file, int maxWidth, int maxHeight) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		// A failed bounds decode leaves the sizes non-positive, so unreadable files stop here.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		// Subsampling by powers of two keeps memory low; the exact size is scaled afterwards.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The factor doubles while the halved image still covers both bounds. For example,
		// 2000x1000 into 300x300 stops at 2, because 1000/4 = 250 is below 300.
		while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		double scale = Math.min(1.0, Math.min((double) maxWidth / bitmap.getWidth(), (double) maxHeight / bitmap.getHeight()));
		if (scale >= 1.0) {
			return bitmap;
		}
		// In that example, the 1000x500 decode scales by 0.3 to 300x150. Math.max keeps a very
		// thin side from rounding to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
