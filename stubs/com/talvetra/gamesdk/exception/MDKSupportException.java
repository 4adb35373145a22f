package com.talvetra.gamesdk.exception;

/**
 * Replacement for the platform SDK's error when the platform's client app is missing or too old
 * to open one of its screens.
 */
public class MDKSupportException extends MDKException {
	private static final long serialVersionUID = 1L;

	public MDKSupportException() {
		super(40601, "客户端版本过低或未安装");
	}
}
