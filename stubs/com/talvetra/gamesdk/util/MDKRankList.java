package com.talvetra.gamesdk.util;

import com.talvetra.gamesdk.bean.MDKUser;

import java.util.Iterator;
import java.util.List;

/**
 * Replacement for the platform SDK's ranking: the ranked users, highest score first, with the
 * caller's own score, rank (1-based, 0 when unranked) and area name.
 */
public class MDKRankList implements Iterable<MDKUser> {
	private final List<MDKUser> users;
	private final int score;
	private final int myRank;
	private final String areaName;

	public MDKRankList(List<MDKUser> users, int score, int myRank, String areaName) {
		this.users = users;
		this.score = score;
		this.myRank = myRank;
		this.areaName = areaName;
	}

	@Override
	public Iterator<MDKUser> iterator() {
		return users.iterator();
	}

	public int getScore() {
		return score;
	}

	public int getMyRank() {
		return myRank;
	}

	public String getAreaName() {
		return areaName;
	}
}
