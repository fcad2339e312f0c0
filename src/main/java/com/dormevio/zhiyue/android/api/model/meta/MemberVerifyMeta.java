/*
 * Serializable reply to a member check: an int code, a message string and a UserInfo for another
 * user. That user stays null unless its setter is called with one.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class MemberVerifyMeta implements Serializable {

	public MemberVerifyMeta() {
		super();
	}

	private int code;
	private String message;
	private UserInfo othUser;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserInfo getOthUser() {
		return othUser;
	}

	public void setOthUser(UserInfo othUser) {
		this.othUser = othUser;
	}
}
