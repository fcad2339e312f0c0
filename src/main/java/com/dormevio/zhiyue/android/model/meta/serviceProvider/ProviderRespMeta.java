/*
 * The answer for one provider: a code and the provider data.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProviderRespMeta implements Serializable {

	int code;
	ProviderMeta data;

	public int getCode() {
		return code;
	}

	public ProviderMeta getData() {
		return data;
	}
}
