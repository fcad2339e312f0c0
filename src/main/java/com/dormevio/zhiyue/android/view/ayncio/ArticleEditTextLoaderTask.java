/*
 * Fetches an article's editable text from ZhiyueModel on a background thread and reports it
 * through Callback. getArticleEditText builds an anonymous LoaderTask whose query calls
 * getEditTextArticle. doInBackground catches any exception into ArticleEditTextResult, and
 * onPostExecute passes exception and content to handle. onBegin fires in onPreExecute, before the
 * query.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class ArticleEditTextLoaderTask {

	final ZhiyueModel zhiyueModel;

	public ArticleEditTextLoaderTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Each call starts a new task, so overlapping calls run on their own and their callbacks may
	 * finish in any order.
	 */
	public void getArticleEditText(final String itemId, Callback callback) {
		new LoaderTask() {

			@Override
			protected ArticleEditText query() throws Exception {
				return zhiyueModel.getEditTextArticle(itemId);
			}
		}.setCallback(callback).execute();
	}

	public interface Callback {
		void handle(Exception e, ArticleEditText newContent);

		void onBegin();
	}

	/**
	 * Holds the loaded text or the caught exception; exactly one is set unless query returns null.
	 */
	class ArticleEditTextResult {
		Exception e;
		ArticleEditText result;
	}

	/**
	 * LoaderTask is an inner class, so each task keeps a reference to this loader and its
	 * zhiyueModel.
	 */
	private abstract class LoaderTask extends AsyncTask<Void, Void, ArticleEditTextResult> {

		Callback callback;

		public LoaderTask setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPostExecute(ArticleEditTextResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				// The holder is never null, so handle always runs when a callback is set, with a
				// null exception on success.
				callback.handle(result.e, result.result);
			}
		}

		@Override
		protected ArticleEditTextResult doInBackground(Void... params) {
			ArticleEditTextResult result = new ArticleEditTextResult();
			try {
				result.result = query();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		protected abstract ArticleEditText query() throws Exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null)
				callback.onBegin();
		}

	}
}
