package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's shared feed: its text, the id of its image
 * (null when it has none), where it was shared and to whom (null for the board).
 */
public class MDKFeed {
	private final String content;
	private final String imageid;
	private final MDKLocation location;
	private final String targetId;

	public MDKFeed(String content, String imageid, MDKLocation location, String targetId) {
		this.content = content;
		this.imageid = imageid;
		this.location = location;
		this.targetId = targetId;
	}

	public String getContent() {
		return content;
	}

	public String getImageid() {
		return imageid;
	}
}
