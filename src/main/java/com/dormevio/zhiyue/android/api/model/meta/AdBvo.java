/*
 * Serializable bean holding an article id, an image id, seconds, a title and an int type. Each
 * field is plain storage with no checks, so an unset string reads null and an unset int reads 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AdBvo implements Serializable {

	public AdBvo() {
		super();
	}

	private String articleId;
	private String imageId;
	private int seconds;
	private String title;
	/**
	 * Stored as a raw int; this class defines no type codes and does not interpret the value.
	 */
	private int type;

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

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
