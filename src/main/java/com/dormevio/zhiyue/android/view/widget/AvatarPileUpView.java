package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

import java.util.List;

/**
 * A row of round avatars that overlap each other by a third of their size.
 */
public class AvatarPileUpView extends FrameLayout {

	public AvatarPileUpView(Context context) {
		super(context);
	}

	public AvatarPileUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the first max of the given avatar images (none for a null list).
	 */
	public void addImages(List<String> images, int max) {
		// Cleared first so repeated calls replace the avatars instead of adding to them.
		removeAllViews();
		if (images == null) {
			return;
		}
		// 30 dp in pixels; at density 3 this is 90 px.
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		// With 90 px avatars the step is 60 px, so each one covers 30 px of the one before.
		int step = size * 2 / 3;
		// A max of 0 or less shows nothing.
		int count = Math.min(max, images.size());
		for (int i = 0; i < count; i++) {
			RoundImageView avatar = new RoundImageView(getContext());
			LayoutParams lp = new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Later avatars are added later and so are drawn over earlier ones.
			lp.leftMargin = i * step;
			addView(avatar, lp);
			ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(images.get(i), avatar,
					ImageLoaderZhiyue.getDefaultAvatarImageoptions());
		}
	}
}
