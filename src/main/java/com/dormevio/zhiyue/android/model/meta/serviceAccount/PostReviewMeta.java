package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;
import java.util.List;

public class PostReviewMeta implements Serializable {

	List<ImageReviews> images;

	public void setImages(List<ImageReviews> images) {
		this.images = images;
	}
}
