package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class VoArticles implements Serializable {

	public VoArticles() {
		super();
	}

	private List<VoArticleDetail> items;
	private String next;

	public List<VoArticleDetail> getItems() {
		return items;
	}

	public void setItems(List<VoArticleDetail> items) {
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
