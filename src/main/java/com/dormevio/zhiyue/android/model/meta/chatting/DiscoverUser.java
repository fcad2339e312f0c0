package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

public class DiscoverUser implements Serializable {

	String userId;
	String name;
	String avatar;
	String addr;
	String title;
	String content;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAddr() {
		return addr;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
