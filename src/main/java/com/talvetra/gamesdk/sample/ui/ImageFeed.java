/*
 * Pairs a feed entry with an Image built from the entry's image id, created with false and set to
 * image type 2.
 */
package com.talvetra.gamesdk.sample.ui;

import com.talvetra.gamesdk.bean.MDKFeed;
import com.talvetra.gamesdk.sample.synctask.Image;

public class ImageFeed{
	private Image image = null;
	private MDKFeed feed = null;
	
	public ImageFeed(MDKFeed feed){
		this.feed = feed;
		image = new Image(this.feed.getImageid(),false);
		image.setImageType(2);
	}
	
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public MDKFeed getFeed() {
		return feed;
	}
	/**
	 * Replacing the feed does not rebuild the image, which still comes from the earlier feed's
	 * image id unless setImage is also called.
	 */
	public void setFeed(MDKFeed feed) {
		this.feed = feed;
	}
}
