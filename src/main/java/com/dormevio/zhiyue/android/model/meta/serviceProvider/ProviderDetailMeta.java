/*
 * Holds a provider's phone, landline and address text. It has only getters, so it is filled from
 * outside.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * Contact and place of a service provider.
 */
public class ProviderDetailMeta implements Serializable {

	String telephone;
	String landline;
	String location_where;

	public String getTelephone() {
		return telephone;
	}

	public String getLandline() {
		return landline;
	}

	public String getLocation_where() {
		return location_where;
	}
}
