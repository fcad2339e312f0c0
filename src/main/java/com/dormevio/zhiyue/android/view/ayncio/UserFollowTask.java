/*
 * Follows or unfollows a user as an AsyncTask through the model's follow manager and reports back
 * through a Callback. followUser and unfollowUser each build a Task subclass with type 1 and the
 * target id. AbsTask calls onBegin before the work, and Task.doInBackground runs the subclass's
 * excute(), keeping its ActionMessage or exception. onPostExecute then passes both to
 * handle(Exception, ActionMessage). FollowTaskCallback and UserFollowsCallback are adapters that
 * each give one of the two handle overloads an empty body.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

public class UserFollowTask {
	final ZhiyueModel zhiyueModel;

	public UserFollowTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void followUser(String targetId, FollowTaskCallback callback) {
		// Type 1 is fixed for both operations; only the target id varies.
		new FollowTask(1, targetId)
				.setCallback(callback).execute();
	}

	public void unfollowUser(String targetId, FollowTaskCallback callback) {
		new UnFollowTask(1, targetId)
				.setCallback(callback).execute();
	}

	private abstract class AbsTask
			extends
				AsyncTask<Void, Void, UserFollowTask.Result> {
		/**
		 * May be null, in which case onBegin and handle are skipped.
		 */
		Callback callback;

		public AbsTask setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null)
				callback.onBegin();
		}

	}
	private abstract class Task extends UserFollowTask.AbsTask {

		final int type;
		final String targetId;

		private Task(int type, String targetId) {
			super();
			this.type = type;
			this.targetId = targetId;
		}

		@Override
		protected UserFollowTask.Result doInBackground(Void... params) {
			UserFollowTask.Result result = new Result();
			try {
				result.message = excute();
			} catch (Exception e) {
				// Catching Exception means runtime failures join the declared HttpException and
				// DataParserException in result.e.
				result.e = e;
			}
			return result;
		}

		protected abstract ActionMessage excute() throws HttpException,
				DataParserException;

		protected void onPostExecute(UserFollowTask.Result result) {
			super.onPostExecute(result);
			if (callback != null) {
				// Dispatches to the ActionMessage overload of handle, passing the exception or the
				// message from excute().
				callback.handle(result.e, result.message);
			}
		};
	}
	private class FollowTask extends UserFollowTask.Task {

		private FollowTask(int type, String targetId) {
			super(type, targetId);
		}

		@Override
		protected ActionMessage excute() throws HttpException,
				DataParserException {
			ActionMessage actionMessage = zhiyueModel.getUserFollowManager()
					.follow(type, targetId);
			return actionMessage;
		}

	}
	private class UnFollowTask extends UserFollowTask.Task {

		private UnFollowTask(int type, String targetId) {
			super(type, targetId);
		}

		@Override
		protected ActionMessage excute() throws HttpException,
				DataParserException {
			ActionMessage actionMessage = zhiyueModel.getUserFollowManager()
					.unFollow(type, targetId);
			return actionMessage;
		}

	}
	public static class Result {
		Exception e;
		UserFollowMetaList list;
		ActionMessage message;
	}
	public static interface Callback {
		void onBegin();
		void handle(Exception e, UserFollowMetaList list);
		void handle(Exception e, ActionMessage message);
	}
	/**
	 * Callers of followUser and unfollowUser implement onBegin and handle(Exception,
	 * ActionMessage); the list overload does nothing here.
	 */
	public static abstract class FollowTaskCallback implements Callback {
		@Override
		public void handle(Exception e, UserFollowMetaList list) {
		}
	}
	/**
	 * Mirror of FollowTaskCallback: the ActionMessage overload does nothing, leaving onBegin and
	 * the list overload to implement.
	 */
	public static abstract class UserFollowsCallback implements Callback {
		@Override
		public void handle(Exception e, ActionMessage message) {
		}
	}
}
