/*
 * Holds a user's id, name, address and phone. It is built whole by the four-argument constructor,
 * after which only the phone can change.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * How to reach a user: name, address and phone.
 */
public class Contact implements Serializable {

	String userId;
	String name;
	String address;
	String phone;

	public Contact() {
	}

	public Contact(String userId, String name, String address, String phone) {
		this.userId = userId;
		this.name = name;
		this.address = address;
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * The only setter, so the phone can be updated without rebuilding the contact.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
