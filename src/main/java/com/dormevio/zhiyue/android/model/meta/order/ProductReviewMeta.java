package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * A review of a product; status "0" while not yet written.
 */
public class ProductReviewMeta implements Serializable {

	String productId;
	/**
	 * status is a string, so test for "0" with equals, not as a number.
	 */
	String status;

	String id;
	String review;
	int rate;

	public String getId() {
		return id;
	}

	public String getReview() {
		return review;
	}

	public int getRate() {
		return rate;
	}

	public String getProductId() {
		return productId;
	}

	public String getStatus() {
		return status;
	}
}
