package com.daldavel.wrapper;

import java.io.File;

/**
 * Stand-in for the engine's file cache. It only makes sure that the cache folder exists.
 */
public class FileCache {
	public FileCache(File dir) {
		dir.mkdirs();
	}
}
