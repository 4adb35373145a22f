/*
 * Image that exposes a loading flag, an id, and whether it is a URL.
 */
package com.talvetra.gamesdk.sample.synctask;

public interface ImageLoadable {
	boolean isImageLoading();
	void setImageLoading(boolean isLoading);
	String getLoadImageId();
	boolean isUrlAddress();
}
