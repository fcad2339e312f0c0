package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class VoSearchResult implements Serializable {

	public VoSearchResult() {
		super();
	}

	/** The articles found, and the offset of the next page ("-1": no more). */
	private List<ArticleBvo> items;
	/**
	 * Kept as text, with no numeric helper here. Compare against "-1" with equals, and parse it
	 * before doing arithmetic.
	 */
	private String next;

	public List<ArticleBvo> getItems() {
		return items;
	}

	public void setItems(List<ArticleBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
