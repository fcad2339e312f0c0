package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * Return code and message of a service server answer.
 */
public class RespResult implements Serializable {

	int ret;
	String msg;

	/**
	 * An empty result has ret 0 and msg null.
	 */
	public RespResult() {
	}

	public RespResult(int ret, String msg) {
		this.ret = ret;
		this.msg = msg;
	}

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

}
