/*
 * Timer subclass that, after a delay, calls a context-taking callback over and over on the timer
 * thread until cancel is called. The atomic state, shared by the caller and the timer thread,
 * moves from VIRGIN to SCHEDULED on schedule, to RUNNING when the delay elapses, and to CANCELLED
 * on cancel.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import com.dormevio.zhiyue.android.utils.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 *  循环调度器，需要手动终止
 *
 */
public class CycleScheduler extends Timer {

	/**
	 * The callback gets back the context object passed to schedule on every call.
	 */
	public interface Runnable {
		public void run(Object context);
	}

	static final String TAG = "CycleScheduler";
	static final int VIRGIN = 0;
	static final int SCHEDULED = 1;
	static final int RUNNING = 2;
	static final int CANCELLED = 3;
	AtomicInteger state = new AtomicInteger(VIRGIN);

	public CycleScheduler() {
		super();
	}

	public CycleScheduler(String name, boolean isDaemon) {
		super(name, isDaemon);
	}

	public CycleScheduler(String name) {
		super(name);
	}

	public CycleScheduler(boolean isDaemon) {
		super(isDaemon);
	}

	/**
	 * 延迟后循环执行任务，直到被取消
	 */
	public void schedule(final Runnable runnable, long delay, final Object context) {
		state.set(SCHEDULED);
		super.schedule(new TimerTask() {
			@Override
			public void run() {
				// If cancel came before the delay ran out, the task only logs and exits.
				if (state.get() == SCHEDULED) {
					state.set(RUNNING);
					// Calls run back to back with no pause; cancel takes effect once the current
					// call returns.
					while (state.get() != CANCELLED) {
						runnable.run(context);
					}
				} else {
					Log.d(TAG, "schedule(final Runnable runnable, long delay, final Object context)");
				}
			}
		}, delay);
	}

	/**
	 * 调用该方法将终止上面schedule方法指定的任务
	 */
	@Override
	public void cancel() {
		state.set(CANCELLED);
		super.cancel();
	}

	public boolean isRuning() {
		return state.get() == RUNNING;
	}

	public boolean isScheduled() {
		return state.get() == SCHEDULED;
	}

	public boolean isCanceled() {
		return state.get() == CANCELLED;
	}

}
