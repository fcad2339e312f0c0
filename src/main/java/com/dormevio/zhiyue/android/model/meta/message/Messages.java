package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's messages; next "-1" on the last page.
 */
public class Messages implements Serializable {

	List<Message> items;
	String next;

	public List<Message> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	/**
	 * Appends the items of the next page and takes over its cursor.
	 */
	public void concat(Messages more) {
		if (more == null) {
			return;
		}
		if (items == null) {
			// Creates the list lazily, so concat works on a page that was read without items.
			items = new ArrayList<Message>();
		}
		if (more.items != null) {
			items.addAll(more.items);
		}
		// next is taken even when more has no items, so an empty last page still ends paging.
		next = more.next;
	}
}
