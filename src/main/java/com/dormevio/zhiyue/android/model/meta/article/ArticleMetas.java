package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

import java.io.Serializable;
import java.util.List;

public class ArticleMetas implements Serializable {

	List<ArticleBvo> items;
	String next;

	public List<ArticleBvo> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * The next cursor as a number; -1 when it is blank or not a number (no more pages).
	 */
	public long getLongNext() {
		try {
			// A null next also throws NumberFormatException and gives -1. Spaces are not trimmed,
			// so " 12" gives -1 too.
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
