/*
 * Serializable class without fields; only a no-argument constructor is declared.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoTopic implements Serializable {

	public VoTopic() {
		super();
	}
}
