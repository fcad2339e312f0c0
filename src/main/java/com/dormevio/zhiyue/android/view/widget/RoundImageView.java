package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn round: as a circle (type 0, the default) or as a rectangle with rounded
 * corners (type 1), with an optional outline. Radius and outline width are in dp.
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private float borderRadius;
	private float strokeWidth;
	private int strokeColor;
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderRadius = dp(10);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	private float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setBorderRadius(int radiusDp) {
		this.borderRadius = dp(radiusDp);
		invalidate();
	}

	public void setStrokeWidth(int widthDp) {
		this.strokeWidth = dp(widthDp);
		invalidate();
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		clip.reset();
		float half = strokeWidth / 2;
		rect.set(half, half, w - half, h - half);
		if (type == TYPE_CIRCLE) {
			clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2 - half, Path.Direction.CW);
		} else {
			clip.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (strokeWidth > 0) {
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(strokeColor);
			canvas.drawPath(clip, strokePaint);
		}
	}
}
