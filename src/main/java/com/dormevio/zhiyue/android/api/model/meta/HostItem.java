/*
 * Serializable record of one host string together with result and verify strings. All three are
 * stored as given; this class neither checks the host nor compares result with verify.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class HostItem implements Serializable {

	public HostItem() {
		super();
	}

	private String host;
	private String result;
	private String verify;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}
