/*
 * Serializable holder of one string, dmURL, which is null until setDmURL stores it; there is no
 * other state.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoSetting implements Serializable {

	public VoSetting() {
		super();
	}

	private String dmURL;

	public String getDmURL() {
		return dmURL;
	}

	public void setDmURL(String dmURL) {
		this.dmURL = dmURL;
	}
}
