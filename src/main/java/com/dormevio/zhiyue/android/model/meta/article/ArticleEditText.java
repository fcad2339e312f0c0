package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;
import java.util.List;

/**
 * Text, title and image ids of a post opened for editing.
 */
public class ArticleEditText implements Serializable {

	String title;
	String text;
	/**
	 * No setters. imageIds may be null, so check it before iterating.
	 */
	List<String> imageIds;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<String> getImageIds() {
		return imageIds;
	}
}
