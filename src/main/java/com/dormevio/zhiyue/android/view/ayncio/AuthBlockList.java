/*
 * Sends a block or unblock of one user id through the model's contribution managers on a
 * background thread, then reports a CommitResult to the callback on the main thread. blockAuth and
 * removeBlockAuth differ only in the flag they pass to commit. The static blockAuth builds a
 * throwaway instance for callers that have none.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Blocks an author (their posts are no longer shown to the user) or lifts the block, on the
 * server; the callback gets the answer or the error.
 */
public class AuthBlockList {

	public interface CommitCallback {
		void handle(CommitResult result);
	}

	public static class CommitResult {
		public Exception e;
		public ActionMessage message;

		/** The server's message, else the error's, else null. */
		public String errorMsg() {
			// Example: a message "done" wins even when e is set. An empty or null message with e
			// holding "timeout" gives "timeout", and with neither the result is null.
			if (message != null && message.getMessage() != null && message.getMessage().length() > 0) {
				return message.getMessage();
			}
			return e == null ? null : e.getMessage();
		}
	}

	final ZhiyueModel zhiyueModel;

	public AuthBlockList(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public static void blockAuth(ZhiyueModel zhiyueModel, String userId, CommitCallback callback) {
		new AuthBlockList(zhiyueModel).blockAuth(userId, callback);
	}

	public void blockAuth(String userId, CommitCallback callback) {
		commit(userId, true, callback);
	}

	public void removeBlockAuth(String userId, CommitCallback callback) {
		commit(userId, false, callback);
	}

	private void commit(final String userId, final boolean block, final CommitCallback callback) {
		new AsyncTask<Void, Void, CommitResult>() {
			@Override
			protected CommitResult doInBackground(Void... params) {
				CommitResult result = new CommitResult();
				try {
					// The flag chooses between contribBlock and contribRemoveBlock. An exception
					// leaves message null and is kept in e.
					result.message = block ? zhiyueModel.getContribManagers().contribBlock(userId)
							: zhiyueModel.getContribManagers().contribRemoveBlock(userId);
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(CommitResult result) {
				// There is no cancel check, and a null callback only drops the result.
				if (callback != null) {
					callback.handle(result);
				}
			}
		}.execute();
	}
}
