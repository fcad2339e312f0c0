package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;

/**
 * Base of the service screens: the sliding-menu activity with a close() that leaves the screen,
 * used by the back key, the left header button and the swipe-back menu.
 */
public class BaseServiceActivity extends FrameActivityBase {

	/**
	 * Leaving is just finish() here; a subclass can override close to add steps.
	 */
	protected void close() {
		finish();
	}
}
