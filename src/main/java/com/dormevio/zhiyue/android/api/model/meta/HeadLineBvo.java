/*
 * Serializable headline entry: an article, a title, a string item id, and an image given two ways,
 * as a bare imageId and as a full ImageInfo. The two image fields are set separately and never
 * compared, so they can disagree, or one can be null while the other is set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class HeadLineBvo implements Serializable {

	public HeadLineBvo() {
		super();
	}

	private VoArticleDetail article;
	private String imageId;
	private ImageInfo imageInfo;
	private String itemId;
	private String title;

	public VoArticleDetail getArticle() {
		return article;
	}

	public void setArticle(VoArticleDetail article) {
		this.article = article;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
