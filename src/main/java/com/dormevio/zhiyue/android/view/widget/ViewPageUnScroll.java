/*
 * ViewPager whose touch handling is gated by isScrollable.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPageUnScroll extends ViewPager {

	/**
	 * It starts false and this class never assigns it, so both overrides return false and swipes
	 * pass to the pages instead of changing them.
	 */
	private boolean isScrollable;

	public ViewPageUnScroll(Context context) {
		super(context);
	}

	public ViewPageUnScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

}
