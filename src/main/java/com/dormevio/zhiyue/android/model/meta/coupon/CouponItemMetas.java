/*
 * A page of coupon items with total and next-page cursor strings, without headline or expiry
 * handling. getLongNext() gives -1 for unparseable text, and hasMore() is true only when next
 * parses to a positive long.
 */
package com.dormevio.zhiyue.android.model.meta.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponItemMetas {
	
	String total;
	String next;
	List<CouponItemMeta> items;
	
	public CouponItemMetas() {
    }

	public CouponItemMetas(List<CouponItemMeta> couponItems) {
		// Null input becomes an empty list so size() and get() stay usable.
		this.items = couponItems == null ? new ArrayList<CouponItemMeta>(0)
				: couponItems;
	}

	public int size() {
		return items.size();
	}

	public CouponItemMeta get(int idx) {
		return this.items.get(idx);
	}

	public List<CouponItemMeta> getItems() {
		return items;
	}

	public String getTotal() {
		return total;
	}
	
	public void setTotal(String value){
		total = value;
	}

	public String getNext() {
		return next;
	}

	public long getLongNext() {
		long ret = -1;
		try {
			ret = Long.valueOf(next);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public boolean hasMore() {
		return next != null && getLongNext() > 0 ? true : false;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
