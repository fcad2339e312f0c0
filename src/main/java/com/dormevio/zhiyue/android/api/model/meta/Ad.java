/*
 * Serializable bean with one string field for Android; it stays null until its setter runs.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class Ad implements Serializable {

	public Ad() {
		super();
	}

	private String android;

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}
}
