/*
 * Each task runs one contribution-message query and reports it: onBeginLoad on the main thread
 * before the work starts, then handle with a Result that holds either the list or the exception.
 * The list itself is kept by the shared ContribManagers, which this task only calls and reads; the
 * task keeps no list of its own.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;

import java.util.List;

/**
 * Loads the messages about the user's contributions through the contribution managers: the first
 * page, or with more the next page added to the held ones. The result always carries the whole
 * held list.
 */
public class ContribMessageLoader extends AsyncTask<Void, Void, ContribMessageLoader.Result> {

	/**
	 * The manager receives the page size as the text "20" for both the first-page query and the
	 * next-page query.
	 */
	static final String PAGE_SIZE = "20";

	public interface Callback {
		void onBeginLoad();

		void handle(Result result);
	}

	public static class Result {
		public Exception e;
		public List<ContribMessageBvo> contribMessageBvos;
	}

	final ContentProviderTemplateMethod.ExcuteType ioType;
	final boolean more;
	final ContribManagers contribManagers;
	final Callback callback;

	public ContribMessageLoader(ContentProviderTemplateMethod.ExcuteType ioType, boolean more,
			ContribManagers contribManagers, Callback callback) {
		this.ioType = ioType;
		this.more = more;
		this.contribManagers = contribManagers;
		this.callback = callback;
	}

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
			// ioType is used only for the first page. A more load calls queryMoreContribMessage,
			// ignores its return value, and then reads getContribMessage for the result.
			if (more) {
				contribManagers.queryMoreContribMessage(PAGE_SIZE, null);
				result.contribMessageBvos = contribManagers.getContribMessage();
			} else {
				result.contribMessageBvos = contribManagers.queryNewContribMessage(ioType, PAGE_SIZE, null);
			}
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// A cancelled task drops its result, and handle is not called.
		if (callback != null && !isCancelled()) {
			callback.handle(result);
		}
	}
}
