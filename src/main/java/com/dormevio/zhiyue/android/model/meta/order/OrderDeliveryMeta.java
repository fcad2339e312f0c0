package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * How a shop delivers: pick-up ("1" on) at address, and to-home ("1" on) over a minimum amount within an area.
 */
public class OrderDeliveryMeta implements Serializable {

	/**
	 * self and toHome are strings compared with "1"; "1".equals(null) is false, so a missing flag
	 * reads as off.
	 */
	String self;
	String address;
	String toHome;
	/**
	 * minAmount is kept as a string and not parsed here.
	 */
	String minAmount;
	String area;

	public OrderDeliveryMeta() {
	}

	public OrderDeliveryMeta(String self, String address, String toHome, String minAmount, String area) {
		this.self = self;
		this.address = address;
		this.toHome = toHome;
		this.minAmount = minAmount;
		this.area = area;
	}

	public String getSelf() {
		return self;
	}

	public String getAddress() {
		return address;
	}

	public String getToHome() {
		return toHome;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public String getArea() {
		return area;
	}
}
