/*
 * Hands out one shared executor: the instance is created eagerly, and getCachedExecutorService
 * lazily creates a single-thread executor, so tasks submitted through it run one at a time in
 * submission order.
 */
package com.dormevio.zhiyue.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static ThreadManager manager = new ThreadManager();
	private ExecutorService cacheExecutorService;

	public static ThreadManager getInstance() {
		if (manager == null)
			manager = new ThreadManager();
		return manager;
	}

	public ExecutorService getCachedExecutorService() {

		if (cacheExecutorService == null)
			cacheExecutorService = Executors.newSingleThreadExecutor();
		return cacheExecutorService;
	}

}
