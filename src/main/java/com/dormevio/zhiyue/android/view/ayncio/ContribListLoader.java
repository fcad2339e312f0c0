/*
 * loadNew and loadMore each wrap their model calls in a Query, which run executes in an AsyncTask.
 * onBeginLoadContrib runs on the main thread, the query runs on the worker thread and fills a
 * Result, and handle then runs on the main thread with the ioType the load used. Both kinds of
 * load request pages of PAGE_SIZE.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;

/**
 * Loads the contributions of one kind through the model's contribution managers: the first page
 * (which replaces what the manager held) or the next page (added to it; the result then carries how
 * many came).
 */
public class ContribListLoader {

	/**
	 * This is passed to the contribution managers as a string, not a number.
	 */
	static final String PAGE_SIZE = "20";

	public interface Callback {
		/**
		 * ioType echoes the one given to the load, and next pages always report REMOTE.
		 */
		void handle(ContentProviderTemplateMethod.ExcuteType ioType, Result result);

		/** Told on the UI thread when a load starts. */
		void onBeginLoadContrib();
	}

	public static class Result {
		public Exception e;
		public ContribList contribList;
		public int count;
	}

	final ZhiyueModel zhiyueModel;

	public ContribListLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadNew(final String uid, final ContentProviderTemplateMethod.ExcuteType ioType,
			final ContribProvider.ContribType type, Callback callback) {
		run(ioType, callback, new Query() {
			@Override
			public void query(Result result) throws Exception {
				result.contribList = zhiyueModel.getContribManagers().queryNewContribList(uid, ioType, type,
						PAGE_SIZE, null);
				// A first page's count is the size of the list that came back, or 0 when that list
				// is null.
				result.count = result.contribList == null ? 0 : result.contribList.size();
			}
		});
	}

	public void loadMore(final String uid, final ContribProvider.ContribType type, Callback callback) {
		run(ContentProviderTemplateMethod.ExcuteType.REMOTE, callback, new Query() {
			@Override
			public void query(Result result) throws Exception {
				// For next pages, count is whatever queryMoreContribList returns. contribList is
				// the manager's whole held list for the type, read after that call.
				result.count = zhiyueModel.getContribManagers().queryMoreContribList(uid, type, PAGE_SIZE, null);
				result.contribList = zhiyueModel.getContribManagers().getContribList(type);
			}
		});
	}

	interface Query {
		void query(Result result) throws Exception;
	}

	private void run(final ContentProviderTemplateMethod.ExcuteType ioType, final Callback callback,
			final Query query) {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onBeginLoadContrib();
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = new Result();
				try {
					// An exception leaves any fields the query set before it threw. For example,
					// in loadMore a count already set stays if reading the held list then throws.
					query.query(result);
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (callback != null) {
					callback.handle(ioType, result);
				}
			}
		}.execute();
	}
}
