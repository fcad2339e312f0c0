/*
 * Serializable page of AgreeUser items plus a next string.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class AgreeUsersMeta implements Serializable {

	public AgreeUsersMeta() {
		super();
	}

	private List<AgreeUser> items;
	private String next;

	public List<AgreeUser> getItems() {
		return items;
	}

	public void setItems(List<AgreeUser> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * Returns 0 instead of throwing when items was never set; for example, null gives 0 and a list
	 * of 3 gives 3.
	 */
	public int size() {
		return items == null ? 0 : items.size();
	}
}
