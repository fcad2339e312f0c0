package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * One winning floor of a grab article and its amount in cents.
 */
public class ArticleGrabRuleItem implements Serializable {

	int floor;
	/**
	 * A string of cents, so parse it before doing arithmetic.
	 */
	String amount;

	public int getFloor() {
		return floor;
	}

	public String getAmount() {
		return amount;
	}
}
