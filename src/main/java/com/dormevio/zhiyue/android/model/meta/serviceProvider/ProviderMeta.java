/*
 * Holds one provider: its ids, name, description and a list of contact details. Name and
 * description have setters, so they can be edited in place. The ids and the details are read-only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

/**
 * A service provider and the user who runs it.
 */
public class ProviderMeta implements Serializable {

	String provider_id;
	String app_customer_id;
	String name;
	String description;
	/**
	 * Contact and place entries. It may be null, and the getter hands back the list itself.
	 */
	List<ProviderDetailMeta> detail;

	public String getProvider_id() {
		return provider_id;
	}

	public String getApp_customer_id() {
		return app_customer_id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ProviderDetailMeta> getDetail() {
		return detail;
	}
}
