package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not flip it by itself: it asks the listener (toggleToOn or
 * toggleToOff), which sets the state it accepts with setState. getState answers STATE_SWITCH_ON
 * (4) or STATE_SWITCH_OFF (1).
 */
public class SwitchView extends View {

	public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_ON = 4;

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	private int state = STATE_SWITCH_OFF;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	private void toggle() {
		if (listener == null) {
			setState(state != STATE_SWITCH_ON);
		} else if (state == STATE_SWITCH_ON) {
			listener.toggleToOff();
		} else {
			listener.toggleToOn();
		}
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setState(boolean on) {
		state = on ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
		invalidate();
	}

	public int getState() {
		return state;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		boolean on = state == STATE_SWITCH_ON;
		paint.setColor(on ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - r : r, r, r - 3, paint);
	}
}
