/*
 * Fetches one page of an article's comments from the API and copies it into an ArticleComments
 * model. The regular and hot comment items are converted through ArticleBuilder.transform, while
 * the paging cursor, winners, likes, total and users pass across unchanged.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;

import org.apache.http.HttpException;

public class CommentManager {
	final ZhiyueApi api;
	final ArticleManager articleManager;

	public CommentManager(ZhiyueApi api, ArticleManager articleManager) {
		this.api = api;
		this.articleManager = articleManager;
	}

	/**
	 * Synchronized on this manager, so concurrent calls run one at a time. A null item list or hot
	 * list from the API stays null rather than being transformed.
	 */
	public synchronized ArticleComments getArticleComment(String articleId,
			String lastId, int source_filter, String author, int sort, int entityType)
			throws DataParserException, HttpException {
		ArticleComments comments = new ArticleComments();
		CommentBvos bvos = api.getArticleComment(articleId, lastId, source_filter, author,
				sort, entityType);
		comments.setNext(bvos.getNext());
		comments.setWinners(bvos.getWinners());
		comments.setLikes(bvos.getLikes());
		comments.setTotal(bvos.getTotal());
		comments.setItems(bvos.getItems() == null ? null : ArticleBuilder
				.transform(bvos.getItems()));
		comments.setUsers(bvos.getUsers());
		comments.setHot(bvos.getHot() == null ? null : ArticleBuilder
				.transform(bvos.getHot()));
		return comments;
	}

}
