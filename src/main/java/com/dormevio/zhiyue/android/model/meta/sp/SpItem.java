package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;

/**
 * A service point; times counts the user's calls to it.
 */
public class SpItem implements Serializable {

	String id;
	int times;

	public String getId() {
		return id;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
