/*
 * Holds a WeChat user's openid, nickname and avatar image URL, read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * A WeChat user's profile.
 */
public class WxUserInfo implements Serializable {

	String openid;
	String nickname;
	String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
