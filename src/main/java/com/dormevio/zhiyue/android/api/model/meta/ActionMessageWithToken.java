/*
 * Adds a token to ActionMessage. The token comes either from a separate argument or from a
 * VoActionResultWithToken.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ActionMessageWithToken extends ActionMessage {

	String token;

	public ActionMessageWithToken(VoActionResult voActionResult, String token) {
		super(voActionResult);
		this.token = token;
	}

	public ActionMessageWithToken(VoActionResultWithToken araw) {
		// Unlike the base constructors, a null araw throws here, because getToken is called on it
		// directly.
		super(araw);
		this.token = araw.getToken();
	}

	public ActionMessageWithToken() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
