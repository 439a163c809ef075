/*
 * Holds an eagerly created singleton around a cached thread pool. addTask runs each task on an
 * idle pooled thread or a new one, with no limit on how many run at once.
 */
package com.galvivel.baseplatform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @info 全局共用的线程池
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager mInstance = new ThreadPoolManager();
	private ExecutorService mPool = Executors.newCachedThreadPool();

	public static ThreadPoolManager getInstance() {
		return mInstance;
	}

	public void addTask(Runnable pTask) {
		mPool.execute(pTask);
	}
}
