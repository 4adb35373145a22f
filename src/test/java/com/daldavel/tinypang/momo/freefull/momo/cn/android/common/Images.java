/*
 * Makes solid-colour PNG images for tests, either as bytes or written to a file.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Small solid images for tests.
 */
public class Images {
	public static byte[] png(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored and every pixel keeps the colour.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static File file(File dir, String name, int width, int height) throws Exception {
		// An existing file with that name is overwritten with an image of one fixed colour.
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(0xFF009688, width, height));
		out.close();
		return file;
	}
}
