/*
 * Runs the model's trade-forum actions, closing or reopening a trade article and re-exposing a
 * second-hand item, each on its own GenericAsyncTask that delivers the model's return value to the
 * caller's Callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask.Callback;

/**
 * 交易交友
 */
public class TradeForum {

	final ZhiyueModel zhiyueModel;

	public TradeForum(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * setClose is passed unchanged to the model together with the whole Article.
	 */
	public void tradeArticle(final Article article, final boolean setClose, Callback<ArticleBvo> callback) {
		new GenericAsyncTask<ArticleBvo>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.tradeArticle(article, setClose);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * An overload keyed by item id, which calls tradeArticleItemId instead of tradeArticle.
	 */
	public void tradeArticle(final String itemId, final boolean setClose, Callback<ArticleBvo> callback) {
		new GenericAsyncTask<ArticleBvo>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.tradeArticleItemId(itemId, setClose);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * The callback gets the VoActionResult the model returns for the given item id.
	 */
	public void secondHandReExposed(final String articleItemId, Callback<VoActionResult> callback) {
		new GenericAsyncTask<VoActionResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.secondHandReExposed(articleItemId);
			}
		}.setCallback(callback).execute();
	}
}
