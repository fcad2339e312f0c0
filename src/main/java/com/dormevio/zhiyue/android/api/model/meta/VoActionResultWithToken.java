package com.dormevio.zhiyue.android.api.model.meta;

public class VoActionResultWithToken extends VoActionResult {

	public VoActionResultWithToken() {
		super();
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
