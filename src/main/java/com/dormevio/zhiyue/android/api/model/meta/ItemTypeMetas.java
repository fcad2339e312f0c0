package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;
import java.io.Serializable;

public class ItemTypeMetas implements Serializable {

	public ItemTypeMetas() {
		super();
	}

	// GEN-BEGIN ItemTypeMetas
	private List<MixFeedItemBvo> items;
	private String next;

	public List<MixFeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<MixFeedItemBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	// GEN-END ItemTypeMetas

	public int size() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The paging cursor as a number; -1 when next is missing or not a whole number.
	 */
	public long getLongNext() {
		long longNext = -1;
		try {
			longNext = Long.valueOf(next);
		} catch (NumberFormatException e) {
		}
		return longNext;
	}
}
