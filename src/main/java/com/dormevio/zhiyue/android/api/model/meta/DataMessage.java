/*
 * Serializable reply holding an int code and a string payload; code reads 0 and data reads null
 * until their setters run.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class DataMessage implements Serializable {

	public DataMessage() {
		super();
	}

	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
