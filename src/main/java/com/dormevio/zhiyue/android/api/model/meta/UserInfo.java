/*
 * Serializable public profile of a user: id, name, avatar, gender, level, role and its title,
 * admin flag, address, region, product list, level image and a blocked code. An instance is built
 * either empty, through the no-argument constructor followed by setters, or by copying from a
 * User. The copying constructor takes twelve values across but never touches blocked, so that
 * field stays 0 whatever the User holds.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

	public UserInfo() {
		super();
	}

	/**
	 * The public part of a signed-in user, as shown next to the posts and comments they write.
	 */
	public UserInfo(User user) {
		super();
		// A null user yields an object with every field at its default (null, 0 or false) instead
		// of throwing.
		if (user != null) {
			this.userId = user.getId();
			this.name = user.getName();
			this.avatar = user.getAvatar();
			this.gender = user.getGender();
			this.level = user.getLevel();
			this.role = user.getRole();
			this.roleTitle = user.getRoleTitle();
			this.admin = user.isAdmin();
			this.addr = user.getAddr();
			this.region = user.getRegion();
			// This constructor stores whatever reference getProduct returns, without copying it,
			// and it does the same for region.
			this.product = user.getProduct();
			this.userLevelImage = user.getUserLevelImage();
		}
	}

	private String addr;
	private boolean admin;
	private String avatar;
	/**
	 * Not filled by the User constructor; only setBlocked moves it away from 0.
	 */
	private int blocked;
	private String gender;
	private int level;
	private String name;
	private List<OrderProductMeta> product;
	private PortalRegion region;
	private int role;
	private String roleTitle;
	private String userId;
	private String userLevelImage;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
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

	public List<OrderProductMeta> getProduct() {
		return product;
	}

	public void setProduct(List<OrderProductMeta> product) {
		this.product = product;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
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

	public String getUserLevelImage() {
		return userLevelImage;
	}

	public void setUserLevelImage(String userLevelImage) {
		this.userLevelImage = userLevelImage;
	}
}
