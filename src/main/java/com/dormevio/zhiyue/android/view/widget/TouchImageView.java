package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;

/**
 * A zoomable image for a pager page: tells the pager whether the image itself can still move
 * sideways, so a drag moves the image before it turns the page.
 */
public class TouchImageView extends ImageViewTouch {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canScrollHorizontallyAlt(int direction) {
		return canScroll(direction);
	}
}
