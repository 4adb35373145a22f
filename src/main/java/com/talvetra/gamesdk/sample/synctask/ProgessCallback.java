/*
 * Notified with a file's total length and the length downloaded so far.
 */
package com.talvetra.gamesdk.sample.synctask;

public interface ProgessCallback {
	public void onProgessChanged(long fileLenght, long fileDownloadLength);
}
