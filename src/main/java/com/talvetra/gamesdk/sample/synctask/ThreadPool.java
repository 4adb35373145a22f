/*
 * ThreadPoolExecutor preset with a 5-second keep-alive and an unbounded LinkedBlockingQueue.
 * Callers choose the core and maximum thread counts. Unless another handler is passed, rejected
 * tasks are handled by discarding the oldest queued task.
 */
package com.talvetra.gamesdk.sample.synctask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool extends ThreadPoolExecutor {

	private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
	private static final int SIZE_POOL_MAX = 3;
	private static final int SIZE_POOL_CORE = 3;
	private static final int TIME_KEEP_ALIVE = 5;

	private ThreadPool() {
		super(SIZE_POOL_CORE, SIZE_POOL_MAX, TIME_KEEP_ALIVE, TIME_UNIT, new LinkedBlockingQueue<Runnable>(), new DiscardOldestPolicy());
	}

	/**
	 * Because the queue is unbounded, the executor never grows past sizeCore threads, so sizeMax
	 * has no effect beyond it.
	 */
	public ThreadPool(int sizeCore, int sizeMax) {
		super(sizeCore, sizeMax, TIME_KEEP_ALIVE, TIME_UNIT, new LinkedBlockingQueue<Runnable>(), new DiscardOldestPolicy());
	}

	public ThreadPool(int sizeCore, int sizeMax, RejectedExecutionHandler RejectedExecutionHandler) {
		super(sizeCore, sizeMax, TIME_KEEP_ALIVE, TIME_UNIT, new LinkedBlockingQueue<Runnable>(), RejectedExecutionHandler);
	}

	/**
	 * Each call returns a new pool with one thread.
	 */
	public static ThreadPoolExecutor getSingleThreadPool() {
		return new ThreadPool(1, 1);
	}
}
