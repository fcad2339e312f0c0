package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * A review of a product; status "0" while not yet written.
 */
public class ProductReviewMeta implements Serializable {

	String productId;
	String status;

	public String getProductId() {
		return productId;
	}

	public String getStatus() {
		return status;
	}
}
