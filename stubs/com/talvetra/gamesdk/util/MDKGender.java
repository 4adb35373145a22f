package com.talvetra.gamesdk.util;

/**
 * Replacement for the platform SDK's gender filter. Unknown, the only one asked for, matches
 * everybody.
 */
public enum MDKGender {
	Unknown
}
