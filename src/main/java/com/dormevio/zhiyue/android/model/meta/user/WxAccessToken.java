/*
 * Holds the token, openid and unionid of a WeChat sign-in, read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * Access token of a WeChat sign-in.
 */
public class WxAccessToken implements Serializable {

	String access_token;
	String openid;
	String unionid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}
}
