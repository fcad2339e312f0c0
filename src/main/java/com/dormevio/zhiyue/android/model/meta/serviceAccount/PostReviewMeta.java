package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;
import java.util.List;

/**
 * A review to post; its fields go out as JSON.
 */
public class PostReviewMeta implements Serializable {

	List<ImageReviews> images;

	public List<ImageReviews> getImages() {
		return images;
	}

	public void setImages(List<ImageReviews> images) {
		this.images = images;
	}
}
