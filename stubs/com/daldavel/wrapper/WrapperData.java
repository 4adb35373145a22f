package com.daldavel.wrapper;

import android.content.res.AssetManager;

/**
 * Stand-in for the engine's shared data: the paths and flags that MainActivity hands to the
 * engine, kept here for the engine stand-in to read.
 */
public class WrapperData {
	/** Folder under assets/ that holds the game's resources. */
	public static final String GAME_ASSETS_PATH = "game";
	/** Ending added to every resource name. */
	public static final String RES_NAME_APPEND = ".png";

	private String packageName;
	private String userDir;
	private String apkFilePath;
	private boolean appRunning;
	private AssetManager assetManager;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setUserDir(String userDir) {
		this.userDir = userDir;
	}

	public String getUserDir() {
		return userDir;
	}

	public void setApkFilePath(String apkFilePath) {
		this.apkFilePath = apkFilePath;
	}

	public void setAppRunning(boolean appRunning) {
		this.appRunning = appRunning;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}
}
