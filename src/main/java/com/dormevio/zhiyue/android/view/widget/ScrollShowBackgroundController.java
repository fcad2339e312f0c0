/*
 * Sizes a background image to the 640:850 design ratio and scrolls the container so the content
 * intro stays visible. Downward drags that begin in the top introHeight pixels then scroll the
 * container up to reveal more background, and it animates back on release. Example: screenWidth
 * 720 gives height 720 * 850 / 640 = 956; with content measuring 200, scrollHeight is 756.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滚动控制类
 */
public class ScrollShowBackgroundController {
	
	View listenRoot;
	View scrollRoot;
	View background;
	View content;

	public ScrollShowBackgroundController(View listenRoot, View scrollRoot, View background, View content) {
		this.listenRoot = listenRoot;
		this.scrollRoot = scrollRoot;
		this.background = background;
		this.content = content;
	}

	public void start(int screenWidth) {
		final int height = screenWidth * 850 / 640;

		// 设置背景图片高度（设计图比例）
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, height);
		background.setLayoutParams(lp);

		// 计算描述文本高度
		content.measure(0, 0);
		background.measure(0, 0);
		final int scrollHeight = height - content.getMeasuredHeight();
		final int introHeight = content.getMeasuredHeight();

		// 保证描述文本显示，整体偏移值
		scrollRoot.scrollTo(0, scrollHeight);

		// 监听触摸
		listenRoot.setOnTouchListener(new View.OnTouchListener() {
			// Touch position of the current drag; 0 marks a drag that started outside the intro
			// area, and such a drag is ignored.
			private float lastPos = 0;
			private int lastMove = 0;
			// Current vertical scroll offset, starting from the resting offset scrollHeight.
			private int lastTop = scrollHeight;
			private boolean cancel = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel = false;
					if (event.getY() < introHeight) {// 控制可滑动的区域
						lastPos = event.getY(); // 获取当前滑动的位置
					} else {
						lastPos = 0;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// Only downward motion counts, and the container moves half the finger
					// distance.
					if (lastPos > 0 && event.getY() > lastPos) {	// 滑动距离 
						lastMove = (int) ((event.getY() - lastPos) / 2);
						lastPos = event.getY();

						moveTo(lastMove, 1);
					}

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					// Release sets cancel, which stops moveTo's chained steps, then animates back
					// if the container was pulled above its resting offset.
					cancel = true;
					if (scrollHeight > lastTop) {
						moveBack(scrollHeight - lastTop, 1);
						lastMove = 0;
					}
					break;
				}

				// Returning false leaves the events to the views underneath.
				return false;
			}

			// 以动画效果移动背景图至原始大小
			private void moveBack(final int remain, final int ms) {
				// Steps toward scrollHeight in tenths every millisecond. Example: scrollHeight 756
				// gives step 75; from lastTop 600, remain 156 becomes 81, then 6, then 0, so
				// lastTop goes 675, 750, 756.
				final int step = scrollHeight / 10;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (remain > 0) {
							int dis = remain > step ? remain - step : 0;
							lastTop = scrollHeight - dis;
							scrollRoot.scrollTo(0, lastTop);
							moveBack(dis, ms);
						}
					}
				}, ms > 0 ? ms : 1);
			}

			// 以动画效果移动背景
			private void moveTo(final int remain, final int ms) {
				if (cancel) {
					return;
				}

				// Each step lowers lastTop by scrollHeight / 20, never below 0, until remain is
				// used up.
				final int step = scrollHeight / 20;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (remain > 0) {
							lastTop = lastTop > step ? lastTop - step : 0;
							scrollRoot.scrollTo(0, lastTop);
							moveTo(remain - step, ms);
						}
					}
				}, ms > 0 ? ms : 1);
			}
		});
	}
}
