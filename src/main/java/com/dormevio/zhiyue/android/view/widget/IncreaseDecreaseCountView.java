/*
 * A horizontal row of three text views, minus, count and plus, built in code. The two buttons
 * change the count by one through setCount, which clamps the value at 0 and updates the shown
 * number, so the field and the label stay in step.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: a minus button, the count and a plus button. The count never goes below 0.
 */
public class IncreaseDecreaseCountView extends LinearLayout {

	private int count;
	private final TextView countView;

	public IncreaseDecreaseCountView(Context context) {
		this(context, null);
	}

	public IncreaseDecreaseCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView minus = button(context, "-");
		// The count is drawn with the same padding as the buttons, but it is not clickable.
		countView = button(context, "0");
		countView.setClickable(false);
		TextView plus = button(context, "+");
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 0 the clamp in setCount keeps the count at 0.
				setCount(count - 1);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(count + 1);
			}
		});
		addView(minus);
		addView(countView);
		addView(plus);
	}

	private TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// 8dp horizontal and 4dp vertical padding; at density 3.0 that is 24 and 12 px.
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p / 2, p, p / 2);
		return tv;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		// Negative values become 0, so setCount(-3) shows 0; there is no upper bound.
		this.count = Math.max(0, count);
		countView.setText(String.valueOf(this.count));
	}
}
