/*
 * Serializable pair of a string item id and an int type, with type at 0 until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class SellItem implements Serializable {

	public SellItem() {
		super();
	}

	private String itemId;
	private int type;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
