/*
 * Serializable pair of a user's display name and string id; both stay null until set, and nothing
 * here validates either one.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ContribUserBvo implements Serializable {

	public ContribUserBvo() {
		super();
	}

	private String name;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
