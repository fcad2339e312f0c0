package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * Relation to another user; follow 0 when not followed.
 */
public class UserBasicMeta implements Serializable {

	/**
	 * An absent field reads as 0, the same as not followed.
	 */
	int follow;

	public int getFollow() {
		return follow;
	}
}
