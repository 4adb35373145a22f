/*
 * Binds images to ImageViews through a class-wide pool of soft-referenced bitmaps keyed by image
 * id, with access synchronized on the class. A pooled bitmap is shown at once. Otherwise the view
 * is cleared and either attached to a load already in flight or, if the list's load policy allows,
 * handed to a new LoadImageTask. That task's ImageCallback pools the result and posts it to the
 * view.
 */
package com.talvetra.gamesdk.sample.synctask;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.daldavel.tinypang.momo.freefull.momo.cn.android.common.R;
import com.talvetra.gamesdk.sample.ui.HandyListView;
import com.talvetra.gamesdk.sample.ui.HandyListView.DataLoadPolicy;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ImageLoader {
	public static void loadImage(final Image image, final ImageView imageView,HandyListView listView) {
		Bitmap bitmap = getImage(image.getImageId());
		// The tag is set before any load starts, so the callback can check that this view still
		// wants this image.
		imageView.setTag(R.id.tag_item_imageid, image.getImageId());
		if (bitmap == null) {
			imageView.setImageBitmap(null);
			// A load already in flight just gets this view as its new target, so no second task
			// starts for the same image.
			if (image.isImageLoading()) {
				if (image.getImageCallback() != null) {
					image.getImageCallback().setImageView(imageView);
					return;
				}
			}
			// With no list view, loading always goes ahead. Easy loads during scrolling only if
			// the cache file already exists, Idle waits until scrolling stops, and Anytime always
			// loads.
			boolean execTask = true;
			if(listView!=null){
				if(listView.getLoadPolicy()==DataLoadPolicy.Anytime){
					execTask = true;
				}
				else if(listView.getLoadPolicy()==DataLoadPolicy.Easy){
					if(listView.isScrolling()){
						execTask = image.getCacheFile().exists();
					}else{
						execTask = true;
					}
				}
				else if(listView.getLoadPolicy()==DataLoadPolicy.Idle){
					if(listView.isScrolling()){
						execTask = false;
					}else{
						execTask = true;
					}
				}
			}
			if(execTask) {
				LoadImageTask imageTask = new LoadImageTask(image);
				// The flag and callback are set before execute, so a later loadImage for the same
				// image finds the load in flight.
				image.setImageLoading(true);
				image.setImageCallback(new ImageCallback(imageView, image));
				imageTask.addCallback(image.getImageCallback());
				imageTask.execute();
			}
		} else {
			imageView.setImageBitmap(bitmap);
		}

	}

	public static synchronized Bitmap getImage(String imageid) {
		// Returns null both for an id that was never pooled and for one whose bitmap the garbage
		// collector has cleared.
		return imagePool.get(imageid) == null ? null : imagePool.get(imageid).get();
	}

	public static synchronized void releaseAll() {
		Map<String, SoftReference<Bitmap>> oldImagePool = new HashMap<String, SoftReference<Bitmap>>();
		oldImagePool.putAll(imagePool);
		imagePool.clear();
		for (Entry<String, SoftReference<Bitmap>> entry : oldImagePool.entrySet()) {
			Bitmap b = entry.getValue().get();
			if (b != null) {
				b.recycle();
			}
		}
	}

	public static synchronized void putImage(String imageid, Bitmap bitmap) {
		if (bitmap != null) {
			imagePool.put(imageid, new SoftReference<Bitmap>(bitmap));
		}
	}

	private final static Map<String, SoftReference<Bitmap>> imagePool = new HashMap<String, SoftReference<Bitmap>>();

	public static class ImageCallback implements Callback<Bitmap> {
		public void setImageView(ImageView imageView) {
			this.imageView = new WeakReference<ImageView>(imageView);
		}

		public ImageView getImageView() {
			return imageView != null ? imageView.get() : null;
		}

		WeakReference<ImageView> imageView = null;
		Image image = null;
		
		public ImageCallback(ImageView imageView, Image image) {
			this.imageView = new WeakReference<ImageView>(imageView);
			this.image = image;
		}

		@Override
		public void callback(final Bitmap t) {
			// Clearing the flag and callback first means a later loadImage can retry when t is
			// null.
			image.setImageLoading(false);
			image.setImageCallback(null);
			if (t != null) {
				ImageLoader.putImage(image.getImageId(), t);

				final ImageView imageView = getImageView();
				// This runs on a pool thread, so the bitmap is posted to the main thread: a view's
				// own post queue loses the action when the view is attached meanwhile. The tag
				// match skips views rebound to another image.
				if (imageView != null && imageView.getTag(R.id.tag_item_imageid).equals(image.getImageId())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(t);
						}
					});
				}

			}
		}
	}
}
