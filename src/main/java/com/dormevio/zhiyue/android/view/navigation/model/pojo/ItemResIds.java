/*
 * Pairs one resource id for user show types with one for system show types.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ItemResIds {
	private int userShowTypeResId;
	private int systemShowTypeResId;

	public ItemResIds(int userShowTypeResId, int systemShowTypeResId) {
		super();
		this.userShowTypeResId = userShowTypeResId;
		this.systemShowTypeResId = systemShowTypeResId;
	}

	/**
	 * The single-id form stores the same id in both slots, so both show types resolve to one
	 * resource.
	 */
	public ItemResIds(int resId) {
		super();
		this.userShowTypeResId = resId;
		this.systemShowTypeResId = resId;
	}

	/**
	 * Both ids stay 0 until their setters are called.
	 */
	public ItemResIds() {
		super();
	}

	public int getUserShowTypeResId() {
		return userShowTypeResId;
	}

	public void setUserShowTypeResId(int userShowTypeResId) {
		this.userShowTypeResId = userShowTypeResId;
	}

	public int getSystemShowTypeResId() {
		return systemShowTypeResId;
	}

	public void setSystemShowTypeResId(int systemShowTypeResId) {
		this.systemShowTypeResId = systemShowTypeResId;
	}

}
