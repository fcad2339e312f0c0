/*
 * One product image and its position. It is built by the two-argument constructor or filled after
 * the empty one, and is then only read.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * An image of a product and its place.
 */
public class ImageStruct implements Serializable {

	String image;
	int sort_order;

	public ImageStruct() {
	}

	/**
	 * sort_order is an int here, unlike the text one in ImageReviews.
	 */
	public ImageStruct(String image, int sort_order) {
		this.image = image;
		this.sort_order = sort_order;
	}

	public String getImage() {
		return image;
	}

	public int getSort_order() {
		return sort_order;
	}
}
