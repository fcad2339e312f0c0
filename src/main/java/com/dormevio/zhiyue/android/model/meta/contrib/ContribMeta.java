/*
 * Records who created a contribution (their name, level, role and avatar), plus when it was made,
 * its target and its location.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import java.io.Serializable;

/**
 * Who contributed an item, when and where.
 */
public class ContribMeta implements Serializable {

	String id;
	String itemId;
	String creater;
	String createrName;
	/**
	 * createrLevel and createrRole are plain ints; this class puts no range on them.
	 */
	int createrLevel;
	int createrRole;
	/**
	 * roleTitle is stored apart from createrRole; nothing here derives one from the other.
	 */
	String roleTitle;
	String createrImageId;
	long createTime;
	String target;
	String loc;

	public ContribMeta() {
	}

	/**
	 * Sets every field except itemId, which stays null until setItemId is called.
	 */
	public ContribMeta(String id, String creater, String createrName, int createrLevel, int createrRole,
			String roleTitle, String createrImageId, long createTime, String target, String loc) {
		this.id = id;
		this.creater = creater;
		this.createrName = createrName;
		this.createrLevel = createrLevel;
		this.createrRole = createrRole;
		this.roleTitle = roleTitle;
		this.createrImageId = createrImageId;
		this.createTime = createTime;
		this.target = target;
		this.loc = loc;
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	/**
	 * The only setter here; the other fields are fixed once built, so itemId can be linked after
	 * construction.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCreater() {
		return creater;
	}

	public String getCreaterName() {
		return createrName;
	}

	public int getCreaterLevel() {
		return createrLevel;
	}

	public int getCreaterRole() {
		return createrRole;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public String getCreaterImageId() {
		return createrImageId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getTarget() {
		return target;
	}

	public String getLoc() {
		return loc;
	}
}
