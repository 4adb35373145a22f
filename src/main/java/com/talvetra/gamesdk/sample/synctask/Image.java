/*
 * Holds one image's request state for loading: its id or URL, its type, a loading flag, the
 * callback to notify, and a cache file whose name comes from the id. The constructor reads
 * AndroidKit's context, so AndroidKit.init must have run first.
 */
package com.talvetra.gamesdk.sample.synctask;

import com.talvetra.gamesdk.sample.synctask.ImageLoader.ImageCallback;
import com.talvetra.gamesdk.sample.util.AndroidKit;

import java.io.File;

/**
 * An image to load, named by a platform image id or by a URL. Type 1 is a user photo and type 2
 * a feed image. Its cache file lies in the app's cache directory.
 */
public class Image implements ImageLoadable {
	private String imageId = null;
	private boolean isUrl = false;
	/**
	 * Stays 0, which matches neither type, until setImageType is called.
	 */
	private int imageType = 0;
	private boolean imageLoading = false;
	private ImageCallback imageCallback = null;
	private File cacheFile = null;

	public Image(String imageId, boolean isUrl) {
		this.imageId = imageId;
		this.isUrl = isUrl;
		// The file name is the id's hash in hex, so the id "a" hashes to 97 and gives "image_61".
		// A null id hashes as the text "null", and ids with equal hashes share one file.
		cacheFile = new File(AndroidKit.getContext().getCacheDir(), "image_" + Integer.toHexString(String.valueOf(imageId).hashCode()));
	}

	public String getImageId() {
		return imageId;
	}

	@Override
	public String getLoadImageId() {
		return imageId;
	}

	@Override
	public boolean isUrlAddress() {
		return isUrl;
	}

	/** The address to download from, when the image is named by a URL. */
	public String getUrlString() {
		return isUrl ? imageId : null;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	@Override
	public boolean isImageLoading() {
		return imageLoading;
	}

	@Override
	public void setImageLoading(boolean isLoading) {
		imageLoading = isLoading;
	}

	public ImageCallback getImageCallback() {
		return imageCallback;
	}

	public void setImageCallback(ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
	}

	public File getCacheFile() {
		return cacheFile;
	}
}
