/*
 * Serializable bean with no fields; only its no-argument constructor is declared.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AppDistrict implements Serializable {

	public AppDistrict() {
		super();
	}
}
