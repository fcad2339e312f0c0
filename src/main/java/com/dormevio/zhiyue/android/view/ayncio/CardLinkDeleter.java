package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes one posted item (an article of a column) on the server and hands the answer (code 0 on success) or the error to the
 * callback.
 */
public class CardLinkDeleter {

	public interface Callback {
		void handle(Exception e, ActionMessage result);
	}

	final ZhiyueModel zhiyueModel;
	final String itemId;

	public CardLinkDeleter(ZhiyueModel zhiyueModel, String itemId) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
	}

	public void delete(final Callback callback) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// The delete goes through the ZhiyueApi instance directly.
					return ZhiyueApi.getInstance().userRemoveItem(itemId);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// Without a callback the delete still runs and its answer is dropped.
				if (callback == null) {
					return;
				}
				// Either the error, or the answer with a null error.
				if (result instanceof Exception) {
					callback.handle((Exception) result, null);
				} else {
					callback.handle(null, (ActionMessage) result);
				}
			}
		}.execute();
	}
}
