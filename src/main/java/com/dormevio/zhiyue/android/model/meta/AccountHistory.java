/*
 * Serializable page of balance history: a list of AccountHistoryItem entries and a next string.
 * Both are null until set and have plain accessors with no logic.
 */
package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;

public class AccountHistory implements Serializable {
	private java.util.List<AccountHistoryItem> items;
	private String next;

	public java.util.List<AccountHistoryItem> getItems() {
		return items;
	}

	public void setItems(java.util.List<AccountHistoryItem> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

}
