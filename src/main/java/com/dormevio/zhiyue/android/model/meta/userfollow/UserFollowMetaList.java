/*
 * One page of user-follow entries with its next-page marker, which getLongNext reads as a number.
 */
package com.dormevio.zhiyue.android.model.meta.userfollow;

import java.util.List;

public class UserFollowMetaList {

	final List<UserFollowMeta> items = null;

	String next;

	public UserFollowMetaList() {
	}

	public List<UserFollowMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(final String next) {
		this.next = next;
	}

	/**
	 * 得到下一页
	 * 
	 * @return 下一页标记的数值，无法解析时为 -1
	 */
	public long getLongNext() {
		// -1 covers a non-numeric marker and also a null one, since parsing null throws
		// NumberFormatException too.
		long longNext = -1;
		try {
			longNext = Long.valueOf(next);
		} catch (NumberFormatException e) {
			// do nothing
		}
		return longNext;
	}
}
