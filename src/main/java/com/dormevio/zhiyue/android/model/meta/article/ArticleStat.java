/*
 * Holds an article's counters. The like, share, comment and agree counts can be updated after
 * construction, while the view and subscribe counts stay as built.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * View, like, share, comment and agree counters of an article.
 */
public class ArticleStat implements Serializable {

	int viewCount;
	int likeCount;
	int shareCount;
	int commentCount;
	int subscribe;
	int agrees;

	public ArticleStat() {
	}

	/**
	 * Leaves agrees at 0; use the six-argument constructor when the agree count is known.
	 */
	public ArticleStat(int viewCount, int likeCount, int shareCount, int commentCount, int subscribe) {
		this.viewCount = viewCount;
		this.likeCount = likeCount;
		this.shareCount = shareCount;
		this.commentCount = commentCount;
		this.subscribe = subscribe;
	}

	/**
	 * Hands the first five counts to the five-argument constructor, then sets agrees, so both
	 * constructors fill the shared fields the same way.
	 */
	public ArticleStat(int viewCount, int likeCount, int shareCount, int commentCount, int subscribe, int agrees) {
		this(viewCount, likeCount, shareCount, commentCount, subscribe);
		this.agrees = agrees;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public int getAgrees() {
		return agrees;
	}

	public void setAgrees(int agrees) {
		this.agrees = agrees;
	}
}
