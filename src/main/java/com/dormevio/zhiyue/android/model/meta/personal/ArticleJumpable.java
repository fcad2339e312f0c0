package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A list entry that opens an article.
 */
public interface ArticleJumpable {

	/**
	 * May return null, as CommentMessage does when it has no article.
	 */
	String getJumpingArticleId();
}
