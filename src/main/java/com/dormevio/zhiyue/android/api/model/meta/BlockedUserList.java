/*
 * Serializable page of BlockedUser items with a next string; unlike AgreeUsersMeta, it has no size
 * helper.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;

import java.io.Serializable;
import java.util.List;

public class BlockedUserList implements Serializable {

	public BlockedUserList() {
		super();
	}

	/**
	 * Null until set, so callers must check it before iterating.
	 */
	private List<BlockedUser> items;
	private String next;

	public List<BlockedUser> getItems() {
		return items;
	}

	public void setItems(List<BlockedUser> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
