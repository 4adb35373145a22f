package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.bean.MDKFeed;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for the platform SDK's social actions, applied to the platform's state.
 */
public class MDKOperate {

	/** Sends the logged-in user's friend request to userId. */
	public void addFriend(String userId) throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.user(userId).friendRequests.add(MDKPlatform.current().id);
		}
	}

	public void becomeFriend(String userId) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account other = MDKPlatform.user(userId);
			Account me = MDKPlatform.current();
			me.friends.add(other.id);
			other.friends.add(me.id);
			me.friendRequests.remove(other.id);
			other.friendRequests.remove(me.id);
		}
	}

	public void followUser(String userId) throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.current().follows.add(MDKPlatform.user(userId).id);
		}
	}

	public void removeFriend(String userId) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account other = MDKPlatform.user(userId);
			Account me = MDKPlatform.current();
			me.friends.remove(other.id);
			other.friends.remove(me.id);
		}
	}

	public void updateLocation(MDKLocation location) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			me.location = location;
			me.locationTime = System.currentTimeMillis();
		}
	}

	/** Stores a feed with its text, image, location and target. A friend share needs a friend. */
	public void share(MDKShareParams params) throws MDKException {
		byte[] image = params.getImageUri() == null ? null : read(params.getImageUri().getPath());
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			if (params.getType() == 2 && !me.friends.contains(MDKPlatform.user(params.getTargetId()).id)) {
				throw new MDKException(40301, "对方不是你的好友");
			}
			String imageId = null;
			if (image != null) {
				imageId = "feed" + MDKPlatform.feeds.size();
				MDKPlatform.feedImages.put(imageId, image);
			}
			MDKPlatform.feeds.add(new MDKFeed(params.getText(), imageId, params.getLocation(),
					params.getTargetId()));
		}
	}

	public Intent getShareActivityIntent(MDKShareParams params, Context context) throws MDKSupportException {
		return MDKMomo.defaultMDKMomo().clientIntent(context, "SHARE")
				.putExtra("text", params.getText())
				.putExtra("image", params.getImageUri())
				.putExtra("scheme", params.getCallbackScheme());
	}

	private static byte[] read(String path) throws MDKException {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new MDKException(40002, "图片读取失败");
		}
	}
}
