/*
 * Carries a provider's new address text and an app id for a location update.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * Moves a provider to a place picked on the map.
 */
public class ProviderLocationPatchMeta implements Serializable {

	String app_id;
	String location_where;

	public ProviderLocationPatchMeta() {
	}

	/**
	 * Copies only the address text; app_id stays null until setApp_id is called. A null info
	 * throws NullPointerException.
	 */
	public ProviderLocationPatchMeta(LocationAddressInfoMeta info) {
		this.location_where = info.getWhere();
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getLocation_where() {
		return location_where;
	}
}
