/*
 * Serializable result of a server action: a string code, a string message and an int result, all
 * stored and returned unchanged. Strings start null and result starts 0. VoActionResultWithToken
 * extends it with a token.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoActionResult implements Serializable {

	public VoActionResult() {
		super();
	}

	private String code;
	private String message;
	private int result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
