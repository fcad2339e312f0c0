/*
 * Runs a single daemon thread that calls check, then waits up to INTERVAL_MILLIS on lock, and
 * repeats while running is true. wakeUp sets wakeUpPending and notifies, which ends a wait at
 * once. If the wake-up arrives during check, the next wait is skipped instead. start and stop are
 * synchronized and share the running flag with the loop.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

/**
 * 新消息检查：应用运行时在后台线程里定时向服务端取登录用户的各项计数（消息、投稿回复），
 * 存入 AppCountsManager 并以角标广播出去。wakeUp / onAppCountChange 让它立刻再查一次。
 */
public class NewMessageChecker {
	/**
	 * One minute between checks when nothing wakes the thread.
	 */
	static final long INTERVAL_MILLIS = 60 * 1000L;

	final ZhiyueModel zhiyueModel;
	private Thread thread;
	/**
	 * Volatile because the loop thread reads it while start and stop write it from other threads.
	 */
	private volatile boolean running;
	private final Object lock = new Object();
	/**
	 * Guarded by lock. It remembers a wake-up that came in while check was running, so the request
	 * is not lost.
	 */
	private boolean wakeUpPending;

	public NewMessageChecker(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public synchronized void start() {
		// A second start adds no thread; it triggers an immediate check instead.
		if (running) {
			wakeUp();
			return;
		}
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "NewMessageChecker");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		running = false;
		// Ends a pending wait so the loop sees running as false and exits without waiting up to a
		// minute; a check already underway still finishes.
		wakeUp();
		thread = null;
	}

	public void wakeUp() {
		synchronized (lock) {
			wakeUpPending = true;
			lock.notifyAll();
		}
	}

	/** 登录用户变了或计数变了：马上重新查询 */
	public void onAppCountChange() {
		wakeUp();
	}

	private void loop() {
		while (running) {
			check();
			synchronized (lock) {
				// running is read again under the lock, so a stop that lands after check does not
				// leave the thread waiting.
				if (!wakeUpPending && running) {
					try {
						lock.wait(INTERVAL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
				// Cleared after every pass, so several wake-ups during one check lead to a single
				// extra check.
				wakeUpPending = false;
			}
		}
	}

	/** 查询一次计数并广播角标；匿名用户不查 */
	void check() {
		User user = zhiyueModel.getUser();
		// A missing or anonymous user gets no request and no badge change.
		if (user == null || user.isAnonymous()) {
			return;
		}
		AppCounts counts;
		try {
			counts = zhiyueModel.requestUserAppCounts(true, true);
		} catch (Exception e) {
			return;
		}
		if (counts == null) {
			return;
		}
		Context context = ZhiyueApplication.getApplication();
		if (context == null) {
			return;
		}
		// A missing user part counts as 0 messages; the contribution count is broadcast as
		// received.
		int messages = counts.getUser() == null ? 0 : counts.getUser().totalPersonalCount();
		BadgeBroadcast.broadcast(context, BadgeAction.SET, messages, BadgeType.user_center_msg, true);
		BadgeBroadcast.broadcast(context, BadgeAction.SET, counts.getContribNewCount(), BadgeType.contrib_lable, false);
	}
}
