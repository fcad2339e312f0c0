package com.dormevio.zhiyue.android.model.meta.region;

import java.io.Serializable;

/**
 * A region of the portal, with the app that serves it and its distance in metres.
 */
public class PortalRegion implements Serializable {

	String id;
	String name;
	String appId;
	/**
	 * Distance is an int in metres, and it is 0 when the answer gives none.
	 */
	int distance;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public int getDistance() {
		return distance;
	}
}
