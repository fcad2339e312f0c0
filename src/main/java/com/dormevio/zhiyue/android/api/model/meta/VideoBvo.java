/*
 * Serializable class with no fields; only a no-argument constructor is declared.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VideoBvo implements Serializable {

	public VideoBvo() {
		super();
	}
}
