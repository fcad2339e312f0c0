/*
 * Toggles the user's star (favourite) on an article in the background and reports the outcome with
 * a notice and a listener. The starred state is read before the request and decides both what is
 * sent and which notice text is shown. A zero result code calls success, any other code calls
 * fail, and a thrown exception or null result only shows a generic failure notice without calling
 * the listener.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

public class StarController {

	private Context context;
	private ZhiyueModel zhiyueModel;

	public StarController(Context context, ZhiyueModel zhiyueModel) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
	}

	public void star(final Article article, final boolean share,
			final OnStarListener starListener) {

		// Captured before the task so the request and the notices both use the state from before
		// the toggle; article and its user stat must be non-null.
		final boolean starred = article.getUserStat().isStarred();

		GenericAsyncTask<LikeResult> task = new GenericAsyncTask<LikeResult>() {

			@Override
			protected void query(Result result) throws Exception {
				// The share flag is passed through unchanged with the starred state.
				result.result = zhiyueModel.starArtcle(article, starred,
						share);

			}
		};
		task.setCallback(new GenericAsyncTask.Callback<LikeResult>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception ex, LikeResult result, int taskId) {
				if (ex == null && result != null) {
					switch (result.getCode()) {
					case 0:
						if (starred) {
							Notice.notice(context, "已取消收藏");
						} else {
							Notice.notice(context, "收藏成功");
						}
						// starListener is dereferenced on every reply that has a result, so it
						// must not be null.
						starListener.success();
						break;

					default:
						if (starred) {
							Notice.notice(context, "取消收藏失败");
						} else {
							Notice.notice(context, "收藏失败");
						}
						starListener.fail();
						break;
					}

				} else {
					// Neither listener method is called on this path.
					Notice.notice(context, "获取数据失败");
				}

			}

		});
		task.execute();

	}

	public interface OnStarListener {

		void success();

		void fail();

	}
}
