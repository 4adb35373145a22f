package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKFeed;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the social platform's server: all of its state, kept in this process. Runs and
 * tests put people on the platform only through registerUser; everything else goes through the
 * SDK classes that the app calls.
 */
public class MDKPlatform {

	/** A registered user. The public fields are the profile given at registration. */
	public static class Account {
		public final String id;
		public final String name;
		public final String token;
		public final String areaName;
		/** The code that the platform's authorize page hands out for this user. */
		public final String authCode = UUID.randomUUID().toString();
		public int age;
		public String gender;
		public String constellation;
		/** Photo ids with their image bytes; the first is the avatar. */
		public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();

		boolean authorized;
		final Set<String> friends = new LinkedHashSet<String>();
		final Set<String> friendRequests = new LinkedHashSet<String>();
		final Set<String> follows = new LinkedHashSet<String>();
		MDKLocation location;
		long locationTime;
		String extendInfo;

		Account(String id, String name, String token, String areaName) {
			this.id = id;
			this.name = name;
			this.token = token;
			this.areaName = areaName;
		}

		/** Fills user with this profile, and its distance from the given location if both are known. */
		<T extends MDKUser> T fill(T user, MDKLocation from) {
			float distance = from != null && location != null ? location.distanceTo(from) : -1;
			user.setProfile(id, name, photos.keySet().toArray(new String[0]), age, gender,
					constellation, authorized, distance);
			return user;
		}
	}

	static class Score {
		final Account account;
		final int value;
		final MDKLocation location;

		Score(Account account, int value, MDKLocation location) {
			this.account = account;
			this.value = value;
			this.location = location;
		}
	}

	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Score type, then user id, to that user's latest score of the type. */
	static final Map<Integer, Map<String, Score>> scores = new HashMap<Integer, Map<String, Score>>();
	/** Shared feeds, oldest first. */
	static final List<MDKFeed> feeds = new ArrayList<MDKFeed>();
	static final Map<String, byte[]> feedImages = new HashMap<String, byte[]>();
	/** The logged-in user, or null. */
	static Account session;

	public static synchronized Account registerUser(String id, String name, String token, String areaName) {
		Account account = new Account(id, name, token, areaName);
		accounts.put(id, account);
		return account;
	}

	static synchronized Account byToken(String token) throws MDKException {
		for (Account account : accounts.values()) {
			if (account.token.equals(token)) {
				return account;
			}
		}
		throw new MDKException(40102, "授权已失效，请重新授权");
	}

	static synchronized Account byCode(String code) throws MDKException {
		for (Account account : accounts.values()) {
			if (account.authCode.equals(code)) {
				return account;
			}
		}
		throw new MDKException(40103, "授权码无效");
	}

	static synchronized Account current() throws MDKException {
		if (session == null) {
			throw new MDKException(40101, "用户未登录");
		}
		return session;
	}

	static synchronized Account user(String id) throws MDKException {
		current();
		Account account = accounts.get(id);
		if (account == null) {
			throw new MDKException(40401, "用户不存在");
		}
		return account;
	}
}
