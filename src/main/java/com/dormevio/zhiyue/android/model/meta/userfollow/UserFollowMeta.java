/*
 * Holds one user in a follow list: id, name, avatar, description, gender and level. Every field is
 * private with one getter and one setter, so the object is filled piece by piece after the empty
 * constructor.
 */
package com.dormevio.zhiyue.android.model.meta.userfollow;

import java.io.Serializable;

public class UserFollowMeta implements Serializable {
	private String userId;
	private String name;
	private String avatar;
	private String desc;
	private String gender;
	/**
	 * Stays 0 until setLevel is called.
	 */
	private int level;

	public UserFollowMeta() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
