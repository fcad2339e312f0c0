/*
 * Serializable bean describing an app version: change notes, a minimum version, a url and a
 * version, all kept as strings.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AppVersion implements Serializable {

	public AppVersion() {
		super();
	}

	private String changes;
	/**
	 * Kept as a string; this class does not parse it or compare it with any other version.
	 */
	private String minVer;
	private String url;
	private String version;

	public String getChanges() {
		return changes;
	}

	public void setChanges(String changes) {
		this.changes = changes;
	}

	public String getMinVer() {
		return minVer;
	}

	public void setMinVer(String minVer) {
		this.minVer = minVer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
