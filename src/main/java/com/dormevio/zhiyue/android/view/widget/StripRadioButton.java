/*
 * Radio button that paints a strip drawable along its bottom edge while checked and switches its
 * text between a normal and a checked color from styled attributes. setOnCheckedChangeListener
 * always installs an internal listener that repaints, recolors and then forwards to the caller's
 * listener.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class StripRadioButton extends RadioButton {
	private Drawable stripDrawable;
	private OnCheckedChangeListener listener;
	private int textNormalColor;
	private int textCheckedColor;

	public StripRadioButton(Context context) {
		super(context);
	}

	public StripRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Indices 0 to 2 are the strip drawable and the normal and checked colors; a missing color
		// becomes 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StripRadioButton);
		stripDrawable = ta.getDrawable(0);
		textNormalColor = ta.getColor(1, 0);
		textCheckedColor = ta.getColor(2, 0);
		ta.recycle();

		// Installs the internal wrapper even with no outside listener; the single-argument
		// constructor skips this and the attributes, so there the colors stay 0 until a listener
		// is set.
		setOnCheckedChangeListener(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isChecked() && stripDrawable != null) {
			// The strip spans 10% to 90% of the width at its intrinsic height, for example width
			// 200, height 60 and intrinsic 4 give bounds 20, 56, 180, 60.
			stripDrawable.setBounds((int) (getMeasuredWidth() * 0.1),
					getMeasuredHeight() - stripDrawable.getIntrinsicHeight(), (int) (getMeasuredWidth() * 0.9),
					getMeasuredHeight());
			stripDrawable.draw(canvas);
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				// Redraws so onDraw adds or removes the strip for the new state.
				invalidate();
				if (isChecked) {
					setTextColor(textCheckedColor);
				} else {
					setTextColor(textNormalColor);
				}
				if (StripRadioButton.this.listener != null)
					StripRadioButton.this.listener.onCheckedChanged(buttonView, isChecked);
			}
		});
	}

}
