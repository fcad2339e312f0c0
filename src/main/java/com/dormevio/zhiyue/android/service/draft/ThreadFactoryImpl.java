/*
 * Creates threads that all carry the fixed name given to the factory, or the default thread name
 * when that name is null.
 */
package com.dormevio.zhiyue.android.service.draft;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory 的简单实现
 */
public class ThreadFactoryImpl implements ThreadFactory {

	private final String mThreadName;

	public ThreadFactoryImpl(String threadName) {
		mThreadName = threadName;
	}

	@Override
	public Thread newThread(Runnable r) {
		return mThreadName != null ? new Thread(r, mThreadName) : new Thread(r);
	}
}
