/*
 * Serializable bean for a quoted comment, held by CommentBvo.getQuote: the floor, message and
 * name, all strings.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class CommentQuoteBvo implements Serializable {

	public CommentQuoteBvo() {
		super();
	}

	/**
	 * Same string type as CommentBvo.getFloor; it is not parsed here.
	 */
	private String floor;
	private String message;
	private String name;

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
