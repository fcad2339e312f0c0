/*
 * Holds the contact details a buyer gave for an order, all as strings, together with the buyer's
 * user record.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;

import java.io.Serializable;

/**
 * Who placed an order, as they filled it in.
 */
public class OrderOwnerMeta implements Serializable {

	String name;
	String memo;
	String tel;
	String qq;
	String address;
	String email;
	/**
	 * The account behind the order, apart from the typed-in name and contact fields above.
	 */
	VoUserMe user;

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	public String getTel() {
		return tel;
	}

	public String getQq() {
		return qq;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public VoUserMe getUser() {
		return user;
	}
}
