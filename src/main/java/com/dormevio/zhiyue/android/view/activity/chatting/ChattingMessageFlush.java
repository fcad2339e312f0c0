/*
 * Saves a task's in-memory message list in the background, and re-saves it on a timer only when
 * the last message id has changed since the previous save. flush works on the shared
 * ChattingMessages, records the paging cursor through the application and stores the last saved
 * id. The scheduler compares that id against the current one. start must be called before any
 * timed check runs, and stop ends the cycle at the next tick.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.os.Handler;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChattingMessageFlush {
	static final String TAG = "ChattingMessageFlush";
	final ChattingMessageManagers managers;
	final ChattingMessageManager chattingMessageManager;
	Activity context;
	final String userId;
	final String taskId;
	CycleScheduler scheduler;

	boolean isStoped;
	/**
	 * Lets only one background save run at a time.
	 */
	volatile AtomicBoolean isFlushing;

	/**
	 * Stands in for the id when the list is empty, so an empty list still compares as equal after
	 * a save.
	 */
	final long virtualMessageIdForEmpty = -1;
	/**
	 * Starts at 0, so the first tick saves any list whose last id is not 0. For example, a last id
	 * of 57 is saved once, and later ticks skip until a newer message arrives.
	 */
	long lastFlushMessageId = 0;

	public ChattingMessageFlush(ChattingMessageManagers managers, ChattingMessageManager chattingMessageManager, Activity context, String userId,
			String taskId) {
		super();
		this.managers = managers;
		this.chattingMessageManager = chattingMessageManager;
		this.context = context;
		this.userId = userId;
		this.taskId = taskId;
		isFlushing = new AtomicBoolean(false);
	}

	public void flush() {
		final ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
		// A call made while a save is running returns without saving; it is dropped, not queued.
		if (chattingMessages != null && isFlushing.compareAndSet(false, true)) {
			new AsyncTask<Void, Void, Exception>() {
				@Override
				protected Exception doInBackground(Void... params) {
					// Stores the next cursor so that a later startup fetch can resume from it.
					String next = chattingMessages.getNext();
					if (StringUtils.isNotBlank(next)) {
						ZhiyueApplication appContext = (ZhiyueApplication) context.getApplicationContext();
						appContext.setMpListNext(userId, taskId, next);
					} else
						Log.d(TAG, "next is null");

					try {
						chattingMessageManager.flush(userId);
						if (chattingMessageManager.getChattingMessages() != null
								&& chattingMessageManager.getChattingMessages().getLastMessage() != null) {
							lastFlushMessageId = chattingMessageManager.getChattingMessages().getLastMessage().getId();
						} else {
							lastFlushMessageId = virtualMessageIdForEmpty;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					} finally {
						// Runs even when the save throws, so a failure does not block all later
						// flushes.
						isFlushing.compareAndSet(true, false);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Exception ex) {
				}

			}.execute();
		}
	}

	/**
	 * Each tick reposts itself on the calling thread's looper after the interval.
	 */
	private void doSchedule(final long interval) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isStoped) {
					ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
					long currentLastFlushMessageId = chattingMessages != null && chattingMessages.getLastMessage() != null ? chattingMessages.getLastMessage().getId() : virtualMessageIdForEmpty;
					if (currentLastFlushMessageId != lastFlushMessageId) {
						flush();
					}
					// Reschedules whether or not this tick saved, until stop is called.
					doSchedule(interval);
				}
			}
		}, interval);
	}

	public void start(long interval) {
		isStoped = false;
		doSchedule(interval);
	}

	public void stop() {
		isStoped = true;
	}
}
