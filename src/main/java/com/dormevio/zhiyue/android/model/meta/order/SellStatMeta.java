package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * How often a product sold and its rating.
 */
public class SellStatMeta implements Serializable {

	int sells;
	/**
	 * rate is kept as text, so parse it before any arithmetic.
	 */
	String rate;

	public int getSells() {
		return sells;
	}

	public String getRate() {
		return rate;
	}
}
