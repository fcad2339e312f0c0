package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its items, for use inside another list or a scroll view (it does
 * not scroll itself).
 */
public class ListViewForEmbed extends ListView {

	public ListViewForEmbed(Context context) {
		super(context);
	}

	public ListViewForEmbed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForEmbed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
