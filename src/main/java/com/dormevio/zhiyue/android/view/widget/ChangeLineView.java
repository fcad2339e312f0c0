/*
 * Wraps its children like words in a paragraph. onMeasure and onLayout walk the visible children
 * with the same wrapping rule, and onLayout places each child at the measured size that onMeasure
 * stored, so the two passes must keep the rule identical. GONE children take no space.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 */
public class ChangeLineView extends ViewGroup {

	public ChangeLineView(Context context) {
		super(context);
	}

	public ChangeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// maxWidth is the line width inside the horizontal padding.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test puts a child wider than the whole line alone on its own line instead
			// of leaving an empty line before it. Example with maxWidth 100 and widths 40, 50 and
			// 30: 40 and 50 share line one (x reaches 90), and 30 would reach 120, so it starts
			// line two at y equal to line one's tallest child.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			x += w;
			widest = Math.max(widest, x);
			lineHeight = Math.max(lineHeight, h);
		}
		// widest, the longest line, is used only when the parent sets no width limit; otherwise
		// the view fills the width it was offered.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widest
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// The height is every finished line plus the last line's height and the vertical padding;
		// with no visible children it is just the padding.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
