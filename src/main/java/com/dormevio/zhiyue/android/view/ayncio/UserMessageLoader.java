/*
 * loadNew and loadMore each put a fresh AsyncTask in the single task field and execute it.
 * getStatus and cancel therefore act only on the latest load; an earlier one can no longer be
 * reached through them. The message manager is looked up by userId inside the background step.
 * handle also receives the ExcuteType the load used.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.MessageManager;
import com.dormevio.zhiyue.android.model.meta.message.Messages;

/**
 * Loads the user's messages of one type through the model's message manager for that user: the
 * first page, or the next page added to the held ones. getStatus and cancel refer to the load
 * running now (FINISHED when none).
 */
public class UserMessageLoader {

	static final String PAGE_SIZE = "20";

	public interface Callback {
		void onBeginLoad();

		void handle(ContentProviderTemplateMethod.ExcuteType type, Result result);
	}

	public static class Result {
		public Exception e;
		public Messages UserMessages;
		public int count;
	}

	final ZhiyueModel zhiyueModel;
	AsyncTask<Void, Void, Result> task;

	public UserMessageLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Before any load has started, FINISHED lets callers treat the loader as idle.
	 */
	public AsyncTask.Status getStatus() {
		return task == null ? AsyncTask.Status.FINISHED : task.getStatus();
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return task != null && task.cancel(mayInterruptIfRunning);
	}

	public void loadNew(String userId, ContentProviderTemplateMethod.ExcuteType excuteType, String type,
			Callback callback) {
		run(userId, excuteType, type, false, callback);
	}

	public void loadMore(String userId, String type, Callback callback) {
		// A next page always uses REMOTE, never the local store.
		run(userId, ContentProviderTemplateMethod.ExcuteType.REMOTE, type, true, callback);
	}

	private void run(final String userId, final ContentProviderTemplateMethod.ExcuteType excuteType,
			final String type, final boolean more, final Callback callback) {
		task = new AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onBeginLoad();
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = new Result();
				try {
					MessageManager manager = zhiyueModel.getMessageManagers().grabManager(userId);
					if (more) {
						// count is set only on the more path, from the manager's return value; a
						// first-page load leaves it 0.
						result.count = manager.queryMoreUserMessage(type, PAGE_SIZE);
						result.UserMessages = manager.getUserMessages(type);
					} else {
						result.UserMessages = manager.queryNewUserMessages(excuteType, type, PAGE_SIZE);
						// Only the first page treats a null list as a failure; a more load passes
						// whatever getUserMessages returns, even null, with no error.
						if (result.UserMessages == null) {
							throw new Exception("加载失败");
						}
					}
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (callback != null) {
					// excuteType is handed back so the caller can tell which kind of load this
					// result came from.
					callback.handle(excuteType, result);
				}
			}
		};
		task.execute();
	}
}
