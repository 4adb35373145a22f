/*
 * Holds a task's result, or the MDKException it threw instead.
 */
package com.talvetra.gamesdk.sample.synctask;

import com.talvetra.gamesdk.exception.MDKException;

class AsyncResult<Result> {
	Result result;
	MDKException exception;
}
