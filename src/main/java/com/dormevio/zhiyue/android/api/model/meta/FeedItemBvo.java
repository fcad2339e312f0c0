/*
 * Serializable feed entry that pairs an article carrying notes with clip information under a
 * string feed id. Either object may be null, because nothing here requires one to be set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class FeedItemBvo implements Serializable {

	public FeedItemBvo() {
		super();
	}

	private ArticleWithNoteBvo article;
	private ClipInfo clip;
	private String feedId;

	public ArticleWithNoteBvo getArticle() {
		return article;
	}

	public void setArticle(ArticleWithNoteBvo article) {
		this.article = article;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
}
