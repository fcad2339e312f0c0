package com.dormevio.zhiyue.android.view.controller;

/**
 * Receives badge counts for one view or for a group of views.
 */
public interface BadgeRefreshable {

	void set(int count);

	void clear();
	
}
