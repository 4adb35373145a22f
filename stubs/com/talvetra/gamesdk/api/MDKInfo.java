package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.bean.MDKFeed;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKFriendType;
import com.talvetra.gamesdk.util.MDKGender;
import com.talvetra.gamesdk.util.MDKTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replacement for the platform SDK's profile queries, answered from the platform's state.
 */
public class MDKInfo {

	public List<MDKUser> getFriendList(MDKFriendType type) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			List<MDKUser> list = new ArrayList<MDKUser>();
			for (String id : me.friends) {
				list.add(MDKPlatform.accounts.get(id).fill(new MDKUser(), me.location));
			}
			return list;
		}
	}

	/**
	 * The other users seen within the time window, nearest first, each with its distance from
	 * location, from offset on and at most count of them.
	 */
	public List<MDKUser> getNearbyPlayerList(MDKLocation location, MDKGender gender, MDKTime time,
			int offset, int count) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			long since = System.currentTimeMillis() - time.getMillis();
			List<MDKUser> list = new ArrayList<MDKUser>();
			for (Account account : MDKPlatform.accounts.values()) {
				if (account != me && account.location != null && account.locationTime >= since) {
					list.add(account.fill(new MDKUser(), location));
				}
			}
			Collections.sort(list, new Comparator<MDKUser>() {
				@Override
				public int compare(MDKUser a, MDKUser b) {
					return Float.compare(a.getDistance(), b.getDistance());
				}
			});
			return new ArrayList<MDKUser>(list.subList(Math.min(offset, list.size()),
					Math.min(offset + count, list.size())));
		}
	}

	public void getPersonalInfo(MDKPersional persional) throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.current().fill(persional, null);
		}
	}

	public void getUserInfo(MDKUser user) throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.user(user.getUserId()).fill(user, MDKPlatform.current().location);
		}
	}

	public void saveExtendInfo(String extendInfo) throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.current().extendInfo = extendInfo;
		}
	}

	public String getExtendInfo() throws MDKException {
		synchronized (MDKPlatform.class) {
			return MDKPlatform.current().extendInfo;
		}
	}

	/** The shared feeds, newest first. */
	public List<MDKFeed> getFeedList() throws MDKException {
		synchronized (MDKPlatform.class) {
			MDKPlatform.current();
			List<MDKFeed> list = new ArrayList<MDKFeed>(MDKPlatform.feeds);
			Collections.reverse(list);
			return list;
		}
	}
}
