/*
 * Tracks whether a refresh is running so that only one caller can claim it at a time.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMainFrameStatus {
	AtomicBoolean refreshing = new AtomicBoolean(false);

	public void setRefreshing(boolean val) {
		refreshing.set(val);
	}

	/**
	 * 如果当前没有线程正在刷新列表内容,则设置为正在刷新<br/>
	 * 
	 * @return ture 当前没有线程正在刷新<br/>
	 *         false 有线程正在刷新内容
	 */
	public boolean ifNotRefreshingThenSetRefreshing() {
		// compareAndSet lets exactly one of several racing callers win; only setRefreshing(false)
		// clears the flag again.
		return refreshing.compareAndSet(false, true);
	}

	public boolean headRefreshing() {
		return refreshing.get();
	}
}
