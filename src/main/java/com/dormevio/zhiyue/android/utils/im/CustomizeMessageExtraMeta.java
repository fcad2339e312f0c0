package com.dormevio.zhiyue.android.utils.im;

/**
 * The extra of an article card message: the article's id, title and picture.
 */
public class CustomizeMessageExtraMeta {

	String id;
	String title;
	String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
