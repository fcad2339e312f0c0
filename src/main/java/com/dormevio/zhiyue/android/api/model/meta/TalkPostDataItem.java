/*
 * Serializable summary of a post: its article id, an image id, a title and summary text. All four
 * are strings that stay null until set, and no method here checks or derives any of them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class TalkPostDataItem implements Serializable {

	public TalkPostDataItem() {
		super();
	}

	private String articleId;
	private String imageId;
	private String summary;
	private String title;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
