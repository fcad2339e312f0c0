package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * A place picked on the map, as its address text.
 */
public class LocationAddressInfoMeta implements Serializable {

	/**
	 * Only the address text is kept; no coordinates are held.
	 */
	String where;

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
}
