/*
 * Loads the first batch of chat messages for a user on a background thread through
 * ChattingMessageManager.queryStartup, starting from the next cursor. If that load yields no
 * messages and the cursor was not "0", it loads again from "0". The callback gets the manager's
 * message list, the new-message count and any caught exception, unless the task was cancelled.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpException;

public class ChattingMessageStartup extends AsyncTask<Void, Void, ChattingMessageStartup.Result> {

	final ChattingMessageManager chattingMessageManager;
	final int size;
	final String userId;
	/**
	 * Paging cursor passed to queryStartup; the string "0" is treated as the starting point and is
	 * never retried.
	 */
	String next;
	Callback callback;

	public ChattingMessageStartup(ChattingMessageManager chattingMessageManager, String next, int size, String userId) {
		this.chattingMessageManager = chattingMessageManager;
		this.next = next;
		this.size = size;
		this.userId = userId;
	}

	public ChattingMessageStartup setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public interface Callback {
		void handle(ChattingMessages newContent, int newCount, Exception e);
	}

	public class Result {
		Exception exception;
		ChattingMessages messages;
		int newCount;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			// queryStartup returns the count, and the list is read back from the manager
			// afterwards, so it reflects the manager's state after the query.
			result.newCount = chattingMessageManager.queryStartup(size, userId, next);
			result.messages = chattingMessageManager.getChattingMessages();
			// A null list, a null message collection, or an empty one all count as empty. For
			// example, next "abc" giving no messages triggers a second query from "0".
			if (result.messages == null || result.messages.getMessages() == null
					|| result.messages.getMessages().size() == 0) {
				if (!"0".equals(next)) {
					result.newCount = chattingMessageManager.queryStartup(size, userId, "0");
					result.messages = chattingMessageManager.getChattingMessages();
				}
			}
			result.exception = null;
		} catch (NetworkUnusableException e) {
			e.printStackTrace();
			result.exception = e;
		} catch (IOException e) {
			e.printStackTrace();
			result.exception = e;
		} catch (HttpException e) {
			e.printStackTrace();
			result.exception = e;
		} catch (DataParserException e) {
			e.printStackTrace();
			result.exception = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// A cancelled task never reaches the callback, even when the query finished.
		if (!isCancelled() && callback != null) {
			callback.handle(result.messages, result.newCount, result.exception);
		}
	}
}
