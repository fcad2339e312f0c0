/*
 * Serializable bean for a recommended article: id, image id, title and a nested ArticleStatBvo,
 * the same counter type used by ArticleImageBvo and ContribBvo.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ArticleRecommend implements Serializable {

	public ArticleRecommend() {
		super();
	}

	private String id;
	private String imageId;
	/**
	 * Null until set; the counts live inside this object, not on the bean itself.
	 */
	private ArticleStatBvo stat;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
