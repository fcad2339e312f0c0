/*
 * Serializable image description: a string id, a text description, an int width and height, and a
 * list of article links. Width and height default to 0 and are not checked, so any reader that
 * divides by them must handle zero; links stays null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {

	public ImageInfo() {
		super();
	}

	private String desc;
	private int height;
	private String imageId;
	private List<ArticleLink> links;
	private int width;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public List<ArticleLink> getLinks() {
		return links;
	}

	public void setLinks(List<ArticleLink> links) {
		this.links = links;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
