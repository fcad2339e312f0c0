/*
 * One page of discover users, plus the cursor string for the next page.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

public class DiscoverUsers implements Serializable {

	List<DiscoverUser> items;
	String next;

	public List<DiscoverUser> getItems() {
		return items;
	}

	public void setItems(List<DiscoverUser> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * The server marks the last page with next "-1".
	 */
	public boolean noMore() {
		// Only the exact string "-1" ends paging; a null or any other cursor counts as more pages.
		return "-1".equals(next);
	}
}
