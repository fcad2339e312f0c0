/*
 * Passes ViewPager page selections on to a SetCurrentPage target and ignores scroll progress and
 * scroll state, whose two callbacks are empty.
 */
package com.dormevio.zhiyue.android.view.utils.listener.page;

import android.support.v4.view.ViewPager;

import com.dormevio.zhiyue.android.view.navigation.controller.SetCurrentPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final SetCurrentPage setCurrentPage;

	public PageChangeListener(SetCurrentPage setCurrentPage) {
		this.setCurrentPage = setCurrentPage;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		NBSEventTraceEngine.onPageSelectedEnter(pageIndex, this);
		// ViewPager indices start at 0, but the target receives a 1-based page number: index 0
		// sets page 1, and index 2 sets page 3.
		setCurrentPage.setCurrentPage(pageIndex + 1);
		NBSEventTraceEngine.onPageSelectedExit();
	}

}
