/*
 * Serializable bean that pairs a VoUserMe, a token string and a needBindPhone flag; all three are
 * plain storage.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class BindUser implements Serializable {

	public BindUser() {
		super();
	}

	private VoUserMe me;
	/**
	 * A primitive boolean, so an unset flag reads false.
	 */
	private boolean needBindPhone;
	private String token;

	public VoUserMe getMe() {
		return me;
	}

	public void setMe(VoUserMe me) {
		this.me = me;
	}

	public boolean isNeedBindPhone() {
		return needBindPhone;
	}

	public void setNeedBindPhone(boolean needBindPhone) {
		this.needBindPhone = needBindPhone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
