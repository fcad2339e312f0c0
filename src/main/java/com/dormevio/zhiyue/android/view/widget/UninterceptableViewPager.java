/*
 * ViewPager that settles touch conflicts with an assigned parent ViewGroup by gesture direction.
 * It also passes every touch event first to an optional OnDispatchEvent listener and ignores that
 * listener's return value.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class UninterceptableViewPager extends ViewPager {

	private ViewGroup parent;
	private float mTouchX;
	private float mTouchY;
	private OnDispatchEvent onDispatchEvent;

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (onDispatchEvent != null) {
			onDispatchEvent.dispatchTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// The down point is stored only when a parent is set, because the move case reads
				// it only then.
				mTouchX = ev.getX();
				mTouchY = ev.getY();
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (parent != null) {
				float curX = ev.getX();
				float curY = ev.getY();
				// Distances are measured from the down point, not from the previous move: 30 px
				// across and 10 px down keeps the parent out, while 10 across and 30 down lets the
				// parent intercept, for example to scroll vertically.
				float distX = Math.abs(curX - mTouchX);
				float distY = Math.abs(curY - mTouchY);
				if (distX > distY) {
					parent.requestDisallowInterceptTouchEvent(true);
				} else {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setRequestEventView(ViewGroup view) {
		this.parent = view;
	}

	public OnDispatchEvent getOnDispatchEvent() {
		return onDispatchEvent;
	}

	public void setOnDispatchEvent(OnDispatchEvent onDispatchEvent) {
		this.onDispatchEvent = onDispatchEvent;
	}

	public interface OnDispatchEvent {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}
}
