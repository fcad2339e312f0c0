package com.dormevio.zhiyue.android.view.activity.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

/**
 * Lets a page's header fade in as its content scrolls: see-through at the top, fully coloured once
 * the content moved by the header's height. A page opened as its own screen keeps the header
 * coloured all the time.
 */
public class VerticalScrollViewController {

	private final ViewGroup header;
	private final int color;

	public VerticalScrollViewController(ViewGroup header, boolean fromActivity, VerticalScrollView scrollView) {
		this.header = header;
		Drawable background = header.getBackground();
		// A background that is not a plain colour falls back to a fixed opaque colour.
		this.color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0xFF3F7FBF;
		if (fromActivity) {
			setAlpha(255);
			return;
		}
		setAlpha(0);
		scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {
			@Override
			public void onScroll(VerticalScrollView view, int l, int t, int oldl, int oldt) {
				int height = VerticalScrollViewController.this.header.getHeight();
				// Alpha follows the scroll offset: with a 200 px header, t = 100 gives 127 and t ≥
				// 200 gives 255. A header not yet measured (height 0) is fully opaque.
				int alpha = height <= 0 ? 255 : Math.min(255, Math.max(0, t * 255 / height));
				setAlpha(alpha);
			}
		});
	}

	private void setAlpha(int alpha) {
		// Keeps the colour's RGB and replaces only its alpha byte.
		header.setBackgroundColor((color & 0x00FFFFFF) | (alpha << 24));
	}
}
