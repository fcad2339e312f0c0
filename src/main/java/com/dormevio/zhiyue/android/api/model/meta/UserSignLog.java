/*
 * Serializable holder of one int, continueDays, which starts at 0 and changes only through
 * setContinueDays.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class UserSignLog implements Serializable {

	public UserSignLog() {
		super();
	}

	private int continueDays;

	public int getContinueDays() {
		return continueDays;
	}

	public void setContinueDays(int continueDays) {
		this.continueDays = continueDays;
	}
}
