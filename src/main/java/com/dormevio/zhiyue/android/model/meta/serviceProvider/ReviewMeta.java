/*
 * Holds one posted review as it is shown: who wrote it, their avatar, when, the text and its
 * images. It has getters only, so it is only read.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;

import java.io.Serializable;
import java.util.List;

/**
 * A review of a service product.
 */
public class ReviewMeta implements Serializable {

	String app_customer_Id;
	String author;
	String avatar_image_url;
	String date_added;
	String text;
	/**
	 * Uses ImageReviews from the account package, the same type PostReviewMeta sends.
	 */
	List<ImageReviews> images;

	public String getApp_customer_Id() {
		return app_customer_Id;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public String getDate_added() {
		return date_added;
	}

	public String getText() {
		return text;
	}

	public List<ImageReviews> getImages() {
		return images;
	}
}
