/*
 * Ties a product id to its ordered count and review; all three fields have setters, so the object
 * can be filled in piece by piece as well as read.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * A bought product with the buyer's review of it, if any.
 */
public class ProductExtMeta implements Serializable {

	String productId;
	OrderProductCountMeta orderProductCountMeta;
	/**
	 * Null until a review is set; its status tells whether one was written yet.
	 */
	ProductReviewMeta productReviewMeta;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public OrderProductCountMeta getOrderProductCountMeta() {
		return orderProductCountMeta;
	}

	public void setOrderProductCountMeta(OrderProductCountMeta orderProductCountMeta) {
		this.orderProductCountMeta = orderProductCountMeta;
	}

	public ProductReviewMeta getProductReviewMeta() {
		return productReviewMeta;
	}

	public void setProductReviewMeta(ProductReviewMeta productReviewMeta) {
		this.productReviewMeta = productReviewMeta;
	}
}
