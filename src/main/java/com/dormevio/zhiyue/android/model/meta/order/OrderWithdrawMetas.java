/*
 * Holds one page of withdrawal records with a total and a next-page cursor, following the same
 * pattern as the product list wrapper.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderWithdrawMetas {

	List<OrderWithdrawMeta> items;

	String total;
	String next;

	public OrderWithdrawMetas() {
		super();
	}

	public OrderWithdrawMetas(List<OrderWithdrawMeta> items) {
		super();
		if (items == null) {
			this.items = new ArrayList<OrderWithdrawMeta>(0);
		} else {
			this.items = items;
		}
	}

	public int size() {
		return items.size();
	}

	public OrderWithdrawMeta get(int idx) {
		return items.get(idx);
	}

	public List<OrderWithdrawMeta> getItems() {
		return items;
	}

	public String getTotal() {
		return total;
	}

	public String getNext() {
		return next;
	}
	
	/**
	 * Returns next as a long, or -1 when it is null or not a number.
	 */
	public  long getLongNext(){
		long offset=-1;
		try {
			offset=Long.valueOf(next);
		} catch (NumberFormatException e) { 
		}
		return offset;
		
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * Empties the existing list in place, so code holding the list from getItems sees the change.
	 */
	public void clear() {
		if (items != null && items.size() > 0) {
			items.clear();
		}
	}

}
