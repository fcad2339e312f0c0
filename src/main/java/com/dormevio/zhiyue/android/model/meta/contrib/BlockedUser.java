/*
 * Holds a blocked user's id and name, readable only through getters.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import java.io.Serializable;

public class BlockedUser implements Serializable {

	String userId;
	String name;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
