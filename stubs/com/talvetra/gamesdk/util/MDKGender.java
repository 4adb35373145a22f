package com.talvetra.gamesdk.util;

/**
 * Replacement for the platform SDK's gender filter. Unknown matches everybody.
 */
public enum MDKGender {
	Unknown(null), Male("M"), Female("F");

	private final String code;

	MDKGender(String code) {
		this.code = code;
	}

	public boolean matches(String gender) {
		return code == null || code.equals(gender);
	}
}
