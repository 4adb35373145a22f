package com.talvetra.gamesdk.util;

/**
 * Replacement for the platform SDK's friend list filter.
 */
public enum MDKFriendType {
	All
}
