/*
 * Two-state switch layout whose first child is a knob dragged horizontally with ViewDragHelper
 * between the left padding and the right edge. onMeasure derives the drag bounds, and onLayout
 * places the knob at the left when on and at the right when off. Releasing a drag or tapping the
 * free area flips isOn and notifies OnSwitchListener, and computeScroll keeps the settle animation
 * running after release.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * 可拖动的开关布局
 */

public class VDHLayout extends LinearLayout {

	private static final String TAG = "VDHLayout";
	private Point mAutoBackOriginPos = new Point();
	private View mDragView;
	private int leftBound;
	private int curLeft;
	private int rightBound;
	private boolean isOn = true;
	private OnSwitchListener onSwitchListener;

	/**
	 * The callback captures any touched child, pins it at top 0 and records the clamped left in
	 * curLeft for the release decision.
	 */
	private ViewDragHelper mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 当手指点到什么控件时, 这里就是什么控件对象
			return true;
		}

		/**
		 * 把x轴位置限制在左右边界之间, 并记录当前位置
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int newLeft = Math.min(Math.max(left, leftBound), rightBound);

			curLeft = newLeft;
			return newLeft;
		}

		/**
		 * 固定y轴, 不允许竖直方向拖动
		 */
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getMeasuredWidth() - child.getMeasuredWidth();
		}

		/**
		 * 当手指抬起时执行, 根据当前位置停靠到开或关的位置
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			Log.d(TAG, "xvel = " + xvel + ";yvel = " + yvel);
			// A knob released in the left half of the range snaps back on, otherwise off: with
			// bounds 0 and 100, a left of 40 switches on and 60 switches off.
			if (curLeft < (rightBound - leftBound) / 2) {
				mDragger.settleCapturedViewAt(mAutoBackOriginPos.x, 0);
				isOn = true;
				if (onSwitchListener != null) {
					onSwitchListener.switchOn();
				}
			} else {
				mDragger.settleCapturedViewAt(rightBound + 1, 0);
				isOn = false;
				if (onSwitchListener != null) {
					onSwitchListener.switchOff();
				}
			}
			invalidate();
		}

	});

	public VDHLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mDragger.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN is handled here as a tap on the free area and never reaches the drag helper;
		// every other action goes to the helper, and returning true keeps the gesture's events
		// coming.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d(TAG, "x = " + event.getX() + ";y = " + event.getY());
			if ((event.getX() < leftBound + mDragView.getWidth()) && !isOn) { // 关闭状态下，点击空白区
				if (onSwitchListener != null) {
					onSwitchListener.switchOn();
				}

				isOn = true;
				// requestLayout puts the knob at its on position, and translationX animates from
				// rightBound back to its current value, so the knob is seen sliding left instead
				// of jumping.
				requestLayout();
				ObjectAnimator animator = ObjectAnimator.ofFloat(mDragView, "translationX", mDragView.getTranslationX() + rightBound,
						mDragView.getTranslationX());
				animator.start();
			} else if ((event.getX() > rightBound)&&isOn) { // 开启状态下，点击空白区
				if (onSwitchListener != null) {
					onSwitchListener.switchOff();
				}

				isOn = false;
				requestLayout();
				// Mirror of the on case: the knob is laid out at the right and slides in from an
				// offset of minus rightBound.
				ObjectAnimator animator = ObjectAnimator.ofFloat(mDragView, "translationX", mDragView.getTranslationX() - rightBound,
						mDragView.getTranslationX());
				animator.start();
			}
		} else {
			mDragger.processTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d(TAG, "onFinishInflate is called");
		// The layout needs at least one child, because measuring and layout read the knob's size.
		mDragView = getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		leftBound = getPaddingLeft();
		// rightBound is the largest left the knob can take inside the right padding: width 200,
		// knob 80 and padding 10 give 110.
		rightBound = getMeasuredWidth() - mDragView.getMeasuredWidth() - getPaddingRight();
		Log.d(TAG, "onMeasure is called, leftBound=" + leftBound + ";rightBound=" + rightBound);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout is called. isOn = " + isOn);
		// The knob's position after layout becomes the snap-back target used in onViewReleased.
		mAutoBackOriginPos.x = mDragView.getLeft();
		mAutoBackOriginPos.y = mDragView.getTop();

		int leftBound = getPaddingLeft();
		int rightBound = getWidth() - mDragView.getMeasuredWidth() - getPaddingRight();
		if (isOn) {
			mDragView.layout(leftBound, 0, leftBound + mDragView.getMeasuredWidth(), mDragView.getMeasuredHeight());
		} else {
			mDragView.layout(rightBound, 0, rightBound + mDragView.getMeasuredWidth(), mDragView.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle and redraws until the helper reports it has finished.
		if (mDragger.continueSettling(true)) {
			invalidate();
		}
	}

	/**
	 * Sets the state without animation and always notifies the listener, even when the state does
	 * not change.
	 */
	public void switchOn(boolean on) {
		isOn = on;
		requestLayout();

		if (on) {
			if (onSwitchListener != null) {
				onSwitchListener.switchOn();
			}
		} else {
			if (onSwitchListener != null) {
				onSwitchListener.switchOff();
			}
		}
	}

	public interface OnSwitchListener {

		void switchOn();

		void switchOff();
	}

	public int getLeftBound() {
		return leftBound;
	}

	public int getRightBound() {
		return rightBound;
	}

}
