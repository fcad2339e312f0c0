/*
 * The answer for one product: a code and the product, read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProductRespMeta implements Serializable {

	int code;
	ProductMeta data;

	public int getCode() {
		return code;
	}

	public ProductMeta getData() {
		return data;
	}
}
