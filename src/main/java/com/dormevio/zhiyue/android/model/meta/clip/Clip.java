/*
 * Pairs a clip's metadata with the cursor string of its next page; both can be set through the
 * constructor or the setters.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;

/**
 * A clip with the cursor of its next page.
 */
public class Clip implements Serializable {

	ClipMeta meta;
	String next;

	public Clip() {
	}

	public Clip(ClipMeta meta, String next) {
		this.meta = meta;
		this.next = next;
	}

	public ClipMeta getMeta() {
		return meta;
	}

	public void setMeta(ClipMeta meta) {
		this.meta = meta;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
