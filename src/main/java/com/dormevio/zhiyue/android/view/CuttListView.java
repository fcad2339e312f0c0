/*
 * A ListView that intercepts a touch only when ListView itself would and the gesture detector
 * reports a scroll that is more vertical than horizontal. Horizontal drags therefore stay with the
 * child views. Touches whose screen Y falls inside the band of an optional ignore view are never
 * intercepted. dispatchTouchEvent always reports the event as consumed, whatever the list did with
 * it.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CuttListView extends ListView {

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public CuttListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	public CuttListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	public CuttListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	private GestureDetector gestureDetector;
	View ignoreView;

	public void setIgnoreView(View v) {
		ignoreView = v;
		// measure(0, 0) measures with UNSPECIFIED in both directions, so getMeasuredHeight() in
		// onInterceptTouchEvent has a value even before the view is laid out.
		ignoreView.measure(0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		if (!gestureDetector.onTouchEvent(ev)) {
			ret = false;
		} else if (ignoreView != null) {
			int location[] = new int[2];
			ignoreView.getLocationOnScreen(location);
			int y = location[1];
			int yTo = y + ignoreView.getMeasuredHeight();
			// Both sides are screen coordinates; a touch strictly inside the band is left to the
			// children.
			if (ev.getRawY() > y && ev.getRawY() < yTo)
				ret = false;
		}
		return ret;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// True when |distanceY| > |distanceX|; with dx=10 and dy=4 it returns false and the
			// gesture is not intercepted.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

}
