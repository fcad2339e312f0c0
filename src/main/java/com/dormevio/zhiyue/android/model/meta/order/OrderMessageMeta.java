package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * The order a message is about; status is an ordinal of OrderStatus.
 */
public class OrderMessageMeta implements Serializable {

	String id;
	String name;
	int status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public enum OrderStatus {
		/**
		 * getEnumStatus maps by ordinal, so new states go at the end and none may move.
		 */
		un_confirm, confirmed
	}

	/**
	 * null when status is not an OrderStatus ordinal.
	 */
	public OrderStatus getEnumStatus() {
		OrderStatus[] values = OrderStatus.values();
		// Example: status 1 gives confirmed; 2 or -1 give null.
		return status >= 0 && status < values.length ? values[status] : null;
	}
}
