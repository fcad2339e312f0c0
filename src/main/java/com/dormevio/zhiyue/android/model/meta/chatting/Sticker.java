/*
 * Pairs a sticker id with its icon; the no-argument constructor leaves both null.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

public class Sticker implements Serializable {

	String id;
	String icon;

	public Sticker() {
	}

	public Sticker(String id, String icon) {
		this.id = id;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
}
