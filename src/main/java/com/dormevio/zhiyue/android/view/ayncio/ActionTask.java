/*
 * Base background task for actions that return an ActionMessage. A subclass supplies query(),
 * which runs in doInBackground. Any exception it throws is caught and stored next to the message
 * instead of being thrown. onBegin runs before the work starts and handle runs after it ends, each
 * only when a callback is set.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public abstract class ActionTask extends AsyncTask<Void, Void, ActionTask.ActionResult> {

	/**
	 * Carries either the message or the caught exception out of the background thread to
	 * onPostExecute.
	 */
	class ActionResult {
		Exception e;
		ActionMessage message;
	}

	public interface ActionCallback {
		void handle(Exception e, ActionMessage message);

		void onBegin();
	}

	ActionCallback callback;

	/**
	 * Returns this so it can be chained before execute(); setting the callback after execute can
	 * miss onBegin.
	 */
	public ActionTask setCallback(ActionCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPostExecute(ActionResult result) {
		super.onPostExecute(result);
		if (callback != null) {
			// result is never null here because doInBackground always returns a new holder; on
			// failure message stays null and e is set.
			callback.handle(result.e, result.message);
		}
	}

	@Override
	protected ActionResult doInBackground(Void... params) {
		ActionResult result = new ActionResult();
		try {
			result.message = query();
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	protected abstract ActionMessage query() throws Exception;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onBegin();
		}
	}

}
