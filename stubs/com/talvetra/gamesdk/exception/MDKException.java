package com.talvetra.gamesdk.exception;

/**
 * Replacement for the platform SDK's error: a platform error code with its message. The code
 * shows in the printed stack trace.
 */
public class MDKException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public MDKException(int code, String message) {
		super(message);
		this.code = code;
	}

	@Override
	public String toString() {
		return getClass().getName() + " " + code + ": " + getMessage();
	}
}
