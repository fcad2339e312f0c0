package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over the top right corner of another view. The target is moved into a
 * frame in its own place so the badge can sit on top of it; the badge starts hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		// Without a target the badge belongs to no view until the caller adds it.
		if (target != null) {
			attach(context, target);
		}
	}

	private void attach(Context context, View target) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		ViewParent parent = target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The frame takes the target's index and layout params, so the siblings keep their
			// places.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			// Removed before it is added to the frame, because a view can have only one parent.
			group.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			group.addView(frame, index, targetParams);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target so the badge is drawn on top of it.
			frame.addView(this, lp);
		} else if (target instanceof ViewGroup) {
			((ViewGroup) target).addView(this, lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
