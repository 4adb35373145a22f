/*
 * Listener that CallbackTask invokes with its result.
 */
package com.talvetra.gamesdk.sample.synctask;

public interface Callback<T>{
	void callback(T t);
}
