package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for use inside a list or a scroll view (it does not
 * scroll itself).
 */
public class AllGridView extends GridView {

	public AllGridView(Context context) {
		super(context);
	}

	public AllGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid measure every row instead of only a screenful.
		// The incoming height spec is ignored. Shifting by 2 keeps the size well clear of the two
		// mode bits of a MeasureSpec.
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
