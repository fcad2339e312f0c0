/*
 * Toggles the current user's like on an article in the background and reflects the outcome in an
 * optional LikeView, an optional callback and a short on-screen notice. The like state is read
 * from the article before the request, and that same value decides both what is sent and how a
 * successful reply is read. The callback's onBegin fires as the task starts, and handler fires
 * only on a zero result code.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

public class AgreeController {

	/**
	 * onBegin fires when the task starts; handler's toLike is true when a successful reply means
	 * the article is now liked and false when the like was removed.
	 */
	public interface AgreeCallback {

		public void onBegin();

		public void handler(boolean toLike, final LikeResult likeResult, final Article lastArticle);

	}

	ZhiyueModel zhiyueModel;
	Context context;
	LikeView likeView;
	AgreeCallback callback;

	public AgreeController(Context context, ZhiyueModel zhiyueModel,
			LikeView likeView, AgreeCallback callback) {
		this.zhiyueModel = zhiyueModel;
		this.likeView = likeView;
		this.context = context;
		this.callback = callback;
	}

	public void agree(final Article article) {
		if (article != null) {
			article.getId();
			// Captured once before the task so the request and the reply handler both see the
			// state from before the toggle: with agreed true, the request passes true and a
			// success is handled as an unlike.
			final boolean agreed = article.getUserStat().isAgreed();


			GenericAsyncTask<LikeResult> task = new GenericAsyncTask<LikeResult>() {

				@Override
				protected void query(Result result) throws Exception {
					result.result = zhiyueModel.agreeArticle(article, agreed);
					
				}
			};

			task.setCallback(new GenericAsyncTask.Callback<LikeResult>() {

				@Override
				public void onBegin() {
					if (callback != null) {
						callback.onBegin();
					}
				}

				@Override
				public void handle(Exception ex, LikeResult result, int taskId) {
					// An exception or null result shows a generic data failure notice; any nonzero
					// code shows the server's own message and leaves the view and callback
					// untouched.
					if (ex == null && result != null) {
						switch (result.getCode()) {
						case 0:
							// Success while already liked means the like was removed, so the view
							// goes back to the unliked image and the count is re-read from the
							// article's stat.
							if (agreed) {

								if (likeView != null) {
									// reset
									likeView.reset();
									likeView.setLikeCount(article.getStat()
											.getAgrees());
								}

								if (callback != null) {
									callback.handler(false, result, article);
								}

								Notice.notice(context, "已取消点赞");
							} else {

								if (likeView != null) {
									likeView.setLiked();
									likeView.setLikeCount(article.getStat()
											.getAgrees());
								}
								if (callback != null) {
									callback.handler(true, result, article);
								}

								Notice.notice(context, "点赞成功");
							}
							break;

						default:
							Notice.notice(context, result.getMessage());
							break;
						}

					} else {
						Notice.notice(context, "获取数据失败");
					}
				}

			});
			task.execute();

		}
	}
}
