/*
 * Serializable answer holding a message string, an int result, a verify string and othUser, a
 * UserInfo. The fields are independent and are set without checks; until their setters run they
 * are null or 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoSendSmsResult implements Serializable {

	public VoSendSmsResult() {
		super();
	}

	private String message;
	/**
	 * Kept by reference: setOthUser stores the given object itself, so later changes to it show
	 * through getOthUser.
	 */
	private UserInfo othUser;
	private int result;
	private String verify;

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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}
