package com.dormevio.zhiyue.android.api.model.meta;

/**
 * An action result that also hands back a token.
 */
public class VoActionResultWithToken extends VoActionResult {

	public VoActionResultWithToken() {
		super();
	}

	/**
	 * Null whenever the answer carries no token.
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
