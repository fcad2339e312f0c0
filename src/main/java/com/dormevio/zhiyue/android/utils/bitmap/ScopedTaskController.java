package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * A cancel flag shared by all queries of one scope (a screen), so leaving the scope drops all
 * of its pending image work at once.
 */
public class ScopedTaskController {

	/**
	 * Volatile so that a cancel set on one thread is seen by worker threads that read it without a
	 * lock.
	 */
	private volatile boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancel(boolean cancel) {
		cancelled = cancel;
	}
}
