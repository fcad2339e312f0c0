/*
 * Read-only record of a related article: its issue id, title and image, exposed only through
 * getters.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;

public class ArticleRelated implements Serializable {

	String issueId;
	String title;
	ImageInfo image;

	public String getIssueId() {
		return issueId;
	}

	public String getTitle() {
		return title;
	}

	public ImageInfo getImage() {
		return image;
	}
}
