/*
 * Polls for new chat messages for one user, continuing from the cursor held by
 * ChattingMessageManager. loadChattingMessage does a single fetch on a new thread. start replaces
 * any running CycleScheduler with a repeating job that sleeps, queries up to 100 remote messages,
 * and reports counts above 0 to the receiver. An AtomicInteger passed as the job context counts
 * rounds without new messages. sleep lengthens the wait every 6 such rounds, and wakeUp sets a
 * flag that cuts the current wait short.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpException;

public class RealtimeChatting {
	static final String TAG = "RealtimeChatting";

	final ChattingMessageManager chattingMessageManager;
	final String userId;
	/**
	 * Set by wakeUp and cleared at the start of each sleep, so only a wake-up during the current
	 * wait ends it early.
	 */
	final AtomicBoolean wakeup = new AtomicBoolean(false);

	CycleScheduler scheduler;

	public RealtimeChatting(ChattingMessageManager chattingMessageManager, String userId) {
		this.chattingMessageManager = chattingMessageManager;
		this.userId = userId;
	}
	
	/**
	 * Both state checks report false before start has created a scheduler.
	 */
	public boolean isRuning() {
		return scheduler != null && scheduler.isRuning();
	}
	
	public boolean isScheduled() {
		return scheduler != null && scheduler.isScheduled();
	}

	/**
	 * One-off fetch on a fresh thread. The receiver is called from that thread, and any exception
	 * is only printed.
	 */
	public void loadChattingMessage(final NewMessageReceiver receiver) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
				if (chattingMessages != null) {
					String next = chattingMessages.getNext();

					try {
						Log.d(TAG, "chatting next = " + next);
						// Remote-only query from the stored cursor, limited to 100 messages.
						int count = chattingMessageManager.queryChattingMessageList(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, null, next, 100, userId);
						if (count > 0) {
							if (receiver != null)
								receiver.onNewMessage(count);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void start(final long duration, final NewMessageReceiver receiver) {
		// Cancels any earlier scheduler, so only one polling job exists at a time.
		stop();
		scheduler = new CycleScheduler(true);

		scheduler.schedule(new CycleScheduler.Runnable() {

			@Override
			public void run(Object context) {
				AtomicInteger times = (AtomicInteger) context;
				sleep(duration, times.intValue());
				// Checked after the wait, so cancelling during sleep skips the query.
				if (scheduler.isCanceled()) {
					return;
				}
				
				ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
				if (chattingMessages != null) {
					
					String next = chattingMessages.getNext();

					try {
						Log.d(TAG, "chatting next = " + next);
						ZhiyueEventTrace.realtimeMsgQueryTimes(duration+"");
						int count = chattingMessageManager.queryChattingMessageList(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, null, next, 100, userId);
						if (count > 0) {
							if (receiver != null)
								receiver.onNewMessage(count);
							
							// New messages reset the idle counter; with the increment below it
							// becomes 1, which still gives the base interval.
							times.set(0);
						}
					} catch (NetworkUnusableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
					}
				}
				
				// Runs on every round without new messages, including rounds where the manager had
				// no messages object or the query failed.
				times.incrementAndGet();
			}
		}, 0, new AtomicInteger(0));
	}

	public void stop() {
		if (scheduler != null) {
			scheduler.cancel();
		}
	}
	
	public void wakeUp() {
		wakeup.set(true);
	}

	private void sleep(long duration, int times) {
		/*
		 * 每连续6次无新消息，间隔增加一个duration；按秒分段休眠，以便及时响应取消和唤醒。
		 */
		long sleepTime = duration * (times / 6 + 1);
		Log.d(TAG, "sleepTime = " + sleepTime);

		int sleepItem = 1000;
		wakeup.set(false);
		// Sleeps in 1000 ms slices, 5 for 5000 ms, checking cancel and wake-up before each slice.
		// Any remainder below 1000 ms is dropped, and a duration under 1000 sleeps not at all.
		for (long i = 0, sleepTimes = sleepTime / sleepItem; i < sleepTimes; i++) {
			try {
				if (scheduler.isCanceled() || wakeup.get())
					break;

				Thread.sleep(sleepItem);
			} catch (InterruptedException e1) {
				// After an interrupt, the loop still honours cancel, then sleeps one more slice
				// before continuing.
				e1.printStackTrace();
				try {
					if (scheduler.isCanceled()) {
						break;
					}
					Thread.sleep(sleepItem);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Receives the number of new messages a query reported, always greater than 0.
	 */
	public static interface NewMessageReceiver {
		public void onNewMessage(int newMessageCount);
	}
	
	public static interface NewMessageListener {
		public void onNewMessage();
	}
}
