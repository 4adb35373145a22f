package com.talvetra.gamesdk.bean;

import android.net.Uri;

/**
 * Replacement for the platform SDK's share request. Type 1 shares to the board, type 2 to one
 * friend (the target), type 3 through the client's share screen.
 */
public class MDKShareParams {
	private final int type;
	private String text;
	private Uri imageUri;
	private String callbackScheme;
	private String callbackId;
	private String targetId;
	private MDKLocation location;

	public MDKShareParams(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setCallbackScheme(String callbackScheme) {
		this.callbackScheme = callbackScheme;
	}

	public String getCallbackScheme() {
		return callbackScheme;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setLocation(MDKLocation location) {
		this.location = location;
	}

	public MDKLocation getLocation() {
		return location;
	}
}
