package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.CommentManager;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.List;

/**
 * Loads one page of an article's comments (after lastId, null for the first page) through the
 * comment manager and hands the page, the next cursor, whether more follow, the grab winners, the
 * like count and the hot comments to the callback.
 */
public class ArticleCommentLoader {

	public interface Callback {
		void beginLoad();

		void handle(List<ArticleComment> comments, String next, boolean more, List<GrabWinnerMeta> users,
				int likes, List<ArticleComment> hot, Exception error);
	}

	final ZhiyueModel zhiyueModel;
	final String articleId;
	/**
	 * The load in flight, kept so the next load can cancel it.
	 */
	AsyncTask<Void, Void, Object> task;

	public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId) {
		this.zhiyueModel = zhiyueModel;
		this.articleId = articleId;
	}

	/**
	 * Starts loading the page; a load still running is cancelled first.
	 */
	public void load(final String lastId, final int sourceFilter, final String author, final int sort,
			final int entityType, final Callback callback) {
		if (task != null) {
			// Cancelling skips the old task's onPostExecute, so only the latest load reaches the
			// callback. A call to beginLoad is not matched by a handle for the cancelled load.
			task.cancel(true);
		}
		task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				if (callback != null) {
					// Runs on the main thread before the background work starts, once for every
					// load.
					callback.beginLoad();
				}
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					// A new CommentManager is built for each load.
					return new CommentManager(ZhiyueApi.getInstance(), zhiyueModel.getArticleManager())
							.getArticleComment(articleId, lastId, sourceFilter, author, sort, entityType);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback == null || isCancelled()) {
					return;
				}
				if (result instanceof ArticleComments) {
					ArticleComments comments = (ArticleComments) result;
					// More is true only when getLongNext() is positive. The next cursor is passed
					// on as the server sent it.
					callback.handle(comments.getItems(), comments.getNext(), comments.getLongNext() > 0,
							comments.getWinners(), comments.getLikes(), comments.getHot(), null);
				} else {
					// On failure only error is set; lists are null, more is false and likes is 0.
					callback.handle(null, null, false, null, 0, null, (Exception) result);
				}
			}
		};
		task.execute();
	}
}
