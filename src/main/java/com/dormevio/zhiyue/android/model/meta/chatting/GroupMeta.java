/*
 * Holds a chatting group's profile and switches. The id, name, description, image and the push,
 * visible and apply switches have setters, while max, members and type have getters only.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * A chatting group; push, visible and apply are 1/0 switches, -1 while unknown.
 */
public class GroupMeta implements Serializable {

	String id;
	String name;
	String desc;
	String imageId;
	/**
	 * Member limit and current member count; neither has a setter.
	 */
	int max;
	int members;
	int type;
	/**
	 * The three switch setters store any int as given, with no check on the value.
	 */
	int push;
	int visible;
	int apply;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getMax() {
		return max;
	}

	public int getMembers() {
		return members;
	}

	public int getType() {
		return type;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public int getApply() {
		return apply;
	}

	public void setApply(int apply) {
		this.apply = apply;
	}
}
