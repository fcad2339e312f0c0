package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ItemTypeMetas implements Serializable {

	public ItemTypeMetas() {
		super();
	}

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

	/**
	 * A null list counts as zero.
	 */
	public int size() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The paging cursor as a number; -1 when next is missing or not a whole number.
	 */
	public long getLongNext() {
		long longNext = -1;
		try {
			// A null cursor also throws NumberFormatException, as does one past the long range;
			// both leave -1.
			longNext = Long.valueOf(next);
		} catch (NumberFormatException e) {
		}
		return longNext;
	}
}
