package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * A field the buyer fills in when ordering; optional 0 means required.
 */
public class OrderFieldMeta implements Serializable {

	String title;
	String memo;
	/**
	 * The default 0 makes a field required when optional is absent.
	 */
	int optional;

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public int getOptional() {
		return optional;
	}
}
