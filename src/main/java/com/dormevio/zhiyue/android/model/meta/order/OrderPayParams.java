package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;
import java.util.List;

/**
 * The parameters to hand to the payment service for an order.
 */
public class OrderPayParams implements Serializable {

	List<OrderPayParam> queryParams;

	public List<OrderPayParam> getQueryParams() {
		return queryParams;
	}

	/**
	 * Kinds of orders; the ordinal is what the server takes as the order type.
	 */
	public enum OrderType {
		/**
		 * Ordinals go to the server, so keep this order and add new kinds only at the end.
		 */
		OLD_ORDER, SERVICE_ORDER
	}
}
