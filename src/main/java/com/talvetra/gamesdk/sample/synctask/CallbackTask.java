/*
 * Runnable base whose subclasses report one result through callBack. callBack marks the task
 * finished, then notifies the registered callbacks on the calling thread, in the order they were
 * added.
 */
package com.talvetra.gamesdk.sample.synctask;

import java.util.ArrayList;
import java.util.List;

public abstract class CallbackTask<T> implements Runnable{

	public CallbackTask() {
		callbacks = new ArrayList<Callback<T>>();
	}

	public CallbackTask(Callback<T> callback) {
		this();
		addCallback(callback);
	}

	protected List<Callback<T>> callbacks = null;

	public void addCallback(Callback<T> callback) {
		callbacks.add(callback);
	}

	protected void callBack(T result) {
		finish = true;
		for (Callback<T> callback : callbacks) {
			callback.callback(result);
		}
	}

	public boolean isFinish(){
		return finish;
	}

	boolean finish= false;
}
