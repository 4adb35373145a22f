/*
 * Pairs a user with an Image built from the user's avatar value, created with false and set to
 * image type 1; UserListActivity's adapter renders these.
 */
package com.talvetra.gamesdk.sample.ui;

import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.sample.synctask.Image;

public class ImageUser{
	private Image image = null;
	private MDKUser user = null;
	
	public ImageUser(MDKUser user){
		this.user = user;
		image = new Image(this.user.getAvator(),false);
		image.setImageType(1);
	}
	
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public MDKUser getUser() {
		return user;
	}
	/**
	 * Replacing the user does not rebuild the image, which still comes from the earlier user's
	 * avatar unless setImage is also called.
	 */
	public void setUser(MDKUser user) {
		this.user = user;
	}
}
