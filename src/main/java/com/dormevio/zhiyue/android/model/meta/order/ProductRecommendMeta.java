package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * Answer to recommending a product; time is when it was last recommended.
 */
public class ProductRecommendMeta implements Serializable {

	/**
	 * code is an int here, unlike PayInfoMeta, whose code is a string.
	 */
	int code;
	String message;
	long time;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}
}
