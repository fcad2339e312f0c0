package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

/**
 * Who looked at my profile: one page of users, the total and some avatars.
 */
public class WhoViewMeMeta implements Serializable {

	List<DiscoverUser> items;
	String next;
	int total;
	/**
	 * icons is kept apart from items, so its length need not match the page size.
	 */
	List<String> icons;

	public List<DiscoverUser> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public int getTotal() {
		return total;
	}

	public List<String> getIcons() {
		return icons;
	}
}
