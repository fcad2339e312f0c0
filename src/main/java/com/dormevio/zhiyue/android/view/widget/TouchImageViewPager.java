/*
 * ViewPager whose paging can be switched off, and which asks image children whether they can still
 * scroll horizontally before it turns the page.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;

public class TouchImageViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public TouchImageViewPager(Context context) {
		super(context);
	}

	public TouchImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When paging is disabled, this and onInterceptTouchEvent both return false, so the pager
	 * neither takes nor consumes touches and they stay with the children.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.isPagingEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}

	/**
	 * ViewPager calls this to learn whether a child can scroll by dx; a true result leaves the
	 * drag to that image view instead of changing pages. The two image types answer with their own
	 * checks, and other views get the default.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		boolean can = false;
		if (v instanceof TouchImageView) {
			TouchImageView t = (TouchImageView) v;
			can = t.canScrollHorizontallyAlt(dx);
		} else if (v instanceof ImageViewTouch) {
			can = ((ImageViewTouch) v).canScroll(dx);
		} else {
			can = super.canScroll(v, checkV, dx, x, y);
		}
		return can;
	}
}
