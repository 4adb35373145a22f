package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.api.MDKPlatform.Account;
import com.talvetra.gamesdk.api.MDKPlatform.Score;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKRankList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the platform SDK's scores and rankings, kept per score type in the platform's
 * state. Each user has one score of a type, the latest sent.
 */
public class MDKScorer {
	/** How far from the given location a score still counts as nearby. */
	static final float NEARBY_METRES = 5000;

	public void updateScore(int type, int score, MDKLocation location) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			scores(type).put(me.id, new Score(me, score, location));
		}
	}

	public MDKRankList getRankListOfArea(int type, MDKLocation location) throws MDKException {
		return getRankListOfArea(type, location, Integer.MAX_VALUE);
	}

	/** Ranks the scores of the users in the caller's area. */
	public MDKRankList getRankListOfArea(int type, MDKLocation location, int count) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			List<Score> list = new ArrayList<Score>();
			for (Score score : scores(type).values()) {
				if (me.areaName != null && me.areaName.equals(score.account.areaName)) {
					list.add(score);
				}
			}
			return rank(me, type, list, location, count, me.areaName);
		}
	}

	public MDKRankList getRankListOfNearby(int type, MDKLocation location) throws MDKException {
		return getRankListOfNearby(type, location, Integer.MAX_VALUE);
	}

	/** Ranks the scores sent from within NEARBY_METRES of location. */
	public MDKRankList getRankListOfNearby(int type, MDKLocation location, int count) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			List<Score> list = new ArrayList<Score>();
			for (Score score : scores(type).values()) {
				if (score.location != null && score.location.distanceTo(location) <= NEARBY_METRES) {
					list.add(score);
				}
			}
			return rank(me, type, list, location, count, me.areaName);
		}
	}

	/** Ranks the caller together with the caller's friends. */
	public MDKRankList getRankListOfFriend(int type, int count) throws MDKException {
		synchronized (MDKPlatform.class) {
			Account me = MDKPlatform.current();
			List<Score> list = new ArrayList<Score>();
			for (Score score : scores(type).values()) {
				if (score.account == me || me.friends.contains(score.account.id)) {
					list.add(score);
				}
			}
			return rank(me, type, list, me.location, count, me.areaName);
		}
	}

	private static Map<String, Score> scores(int type) {
		Map<String, Score> map = MDKPlatform.scores.get(type);
		if (map == null) {
			map = new HashMap<String, Score>();
			MDKPlatform.scores.put(type, map);
		}
		return map;
	}

	/**
	 * Sorts the scores highest first and keeps the first count. The caller's rank is its place in
	 * the whole list, or 0 when it is not there.
	 */
	private static MDKRankList rank(Account me, int type, List<Score> list, MDKLocation location,
			int count, String areaName) {
		Collections.sort(list, new Comparator<Score>() {
			@Override
			public int compare(Score a, Score b) {
				return b.value - a.value;
			}
		});
		List<MDKUser> users = new ArrayList<MDKUser>();
		int myRank = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).account == me) {
				myRank = i + 1;
			}
			if (i < count) {
				users.add(list.get(i).account.fill(new MDKUser(), location));
			}
		}
		Score mine = scores(type).get(me.id);
		return new MDKRankList(users, mine == null ? 0 : mine.value, myRank, areaName);
	}
}
