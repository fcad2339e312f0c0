/*
 * Serializable bean for one user in the agree lists held by CommentBvo.getAgreeUsers and
 * AgreeUsersMeta.getItems. Every field is plain storage set through setters, so nothing here
 * validates or converts values.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AgreeUser implements Serializable {

	public AgreeUser() {
		super();
	}

	/**
	 * A long time value, 0 until set; this class does not fix its unit or compare it.
	 */
	private long actionTime;
	/**
	 * Kept as an int, not a boolean; this class attaches no meaning to its values, and an unset
	 * field reads 0.
	 */
	private int anonymous;
	private String avatar;
	private String desc;
	private String gender;
	/**
	 * An int level, 0 until set, stored without any range check.
	 */
	private int level;
	private String name;
	private String roleTitle;
	private String userId;

	public long getActionTime() {
		return actionTime;
	}

	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public void setRoleTitle(String roleTitle) {
		this.roleTitle = roleTitle;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
