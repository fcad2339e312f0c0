/*
 * A TextView that paints its own text with a private Paint instead of the normal text drawing. The
 * text starts at the screen's right edge and scrolls left. init() picks a random palette color and
 * a vertical position: a random row inside the given RelativeLayout when there is one, otherwise a
 * fixed top offset. Each onDraw() draws the text, moves it left by ANIMATION_SPEED and invalidates
 * again. The loop therefore runs for as long as the view is drawn and the text is still partly
 * visible.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.DensityUtil;

import java.util.Random;

public class BarrageView extends TextView {
	private static final String TAG = "BarrageView";
	// 弹幕文字大小
	public static final int TEXT_MIN = 12;
	public static final int TEXT_MAX = 60;

	static final int COLOR_LIGHT_GREEN = Color.parseColor("#baf28a");
	static final int COLOR_SEA_BULE = Color.parseColor("#6fcaff");
	static final int COLOR_YELLOW = Color.parseColor("#ffee79");
	static final int COLOR_ORANGE_YELLOW = Color.parseColor("#f6bb37");
	static final int COLOR_RED = Color.parseColor("#ff7070");
	static final int COLOR_ORANGE_RED = Color.parseColor("#fe8e53");
	static final int COLOR_ORANGE_BACKGROUND = Color.parseColor("#555555");

	private Paint paint = new Paint();
	private Random random = new Random();
	private int textSize = DensityUtil.dp2px(getContext(), 17);

	private int posX;
	public int posY = textSize;
	public int ANIMATION_SPEED = 8;

	private int windowWidth, windowHeight;

	int[] randomColors = new int[] { COLOR_LIGHT_GREEN,
			COLOR_SEA_BULE, COLOR_YELLOW, COLOR_ORANGE_YELLOW, COLOR_RED,
			COLOR_ORANGE_RED };
	RelativeLayout rootBarrage;
	RemoveCallBack callBack;
	private int validHeightSpace;
	private int linesCount;

	public interface RemoveCallBack {
		public void onRemove(int index);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarrageView(Context context, RelativeLayout root, int height,
			RemoveCallBack removeCallBack) {
		super(context);
		this.rootBarrage = root;
		this.callBack = removeCallBack;
		init();
	}

	/**
	 * Both constructors call this only after rootBarrage is set, so the row pick sees the root
	 * passed in. A top of 0 (row 0, or no root) becomes 25.5dp, because drawText treats posY as
	 * the text baseline and a baseline of 0 would put the glyphs above the view.
	 */
	protected void init() {
		paint.setTextSize(textSize);
		int randomPosition = (int) (Math.random() * 5);
		paint.setColor(randomColors[randomPosition]);
		Rect outRect = new Rect();
		this.getWindowVisibleDisplayFrame(outRect);
		windowWidth = outRect.width();
		windowHeight = outRect.height();
		posX =  DensityUtil.getScreenW(getContext());
		// Inflated from a layout there is no root to pick a row in, so the text takes the top row.
		posY = rootBarrage == null ? 0 : getRandomTopMargin();
		if (posY == 0) {
			posY = DensityUtil.dp2px(getContext(), 25.5f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(getShowText(), posX, posY, paint);
		// Each frame moves the text left until it has scrolled out of sight.
		if (!needStopRollThread()) {
			animLogic();
			invalidate();
		}
	}

	/**
	 * Takes the root's height, less 17dp for the text and less the bottom padding, and cuts that
	 * space into 25.5dp rows; both values are cached on first use. If 17dp and 25.5dp are 34px and
	 * 51px, a 300px root gives 266px and 5 rows of 53px, so the result is 0, 53, 106, 159 or 212.
	 * Throws when not even one row fits.
	 */
	private int getRandomTopMargin() {
		if (validHeightSpace == 0) {
			validHeightSpace = rootBarrage.getBottom() - rootBarrage.getTop()
					- DensityUtil.dp2px(getContext(), 17)
					- rootBarrage.getPaddingBottom();
		}

		if (linesCount == 0) {
			linesCount = validHeightSpace
					/ DensityUtil.dp2px(getContext(), 25.5f);
			if (linesCount == 0)
				throw new RuntimeException("Not enough space to show text.");
		}

		int num = (int) (Math.random() * linesCount);
		int marginTop = num * (validHeightSpace / linesCount);
		return marginTop;
	}

	private String getShowText() {
		return getText() != null && !getText().toString().isEmpty() ? getText()
				.toString() : "";
	}

	private void animLogic() {
		posX -= ANIMATION_SPEED;
	}

	public void setAnimationSpeed(int speed) {
		ANIMATION_SPEED = speed;
	}

	/**
	 * True once posX is at or below minus the measured text width, meaning the right end of the
	 * text has reached x=0 or passed it.
	 */
	private boolean needStopRollThread() {
		return posX <= -paint.measureText(getShowText());
	}

}
