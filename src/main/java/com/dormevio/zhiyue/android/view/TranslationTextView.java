/*
 * Runs a scrolling-text overlay drawn onto a Canvas supplied by the caller; the class is not a
 * View. updateDatas() queues strings as LineText entries. Each drawNow() paints the current
 * snapshot and posts one update step to a single background thread. That step moves every active
 * line left by step pixels and puts lines that have left the screen into a reuse pool. It releases
 * at most one queued line onto a row picked by getBestLine, asks the listener for data when the
 * queue is empty, and copies the active lines into the lists read by drawing. All shared lists are
 * used under the instance lock, and finish() stops further steps.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于绘制滑动的文字
 * 
 */
public class TranslationTextView {

	static final int COLOR_LIGHT_GREEN = Color.parseColor("#baf28a");
	static final int COLOR_SEA_BULE = Color.parseColor("#6fcaff");
	static final int COLOR_YELLOW = Color.parseColor("#ffee79");
	static final int COLOR_ORANGE_YELLOW = Color.parseColor("#f6bb37");
	static final int COLOR_RED = Color.parseColor("#ff7070");
	static final int COLOR_ORANGE_RED = Color.parseColor("#fe8e53");

	public List<Paint> mPaintList;

	private LinkedList<LineText> list;
	private ExecutorService executor;
	public Runnable runnable;
	private Random random;
	private int screenWidth;
	/**
	 * Pixels moved per update step; init sets 5 for screens at least 1080px wide, 3 from 640px,
	 * otherwise 1.
	 */
	private int step = 3;

	private int MAX_WIDTH = 5000;
	private int value = 0;

	private static final int BARRAGE_TEXT_VIEW_LINE = 6;
	private Context context;
	private List<LineText> cacheList = new ArrayList<LineText>();
	private List<LineText> cacheListDraw = new ArrayList<LineText>();
	private List<LineText> cacheListAction = new ArrayList<LineText>();
	/**
	 * Lines that scrolled off; toLineText reuses these before allocating new ones.
	 */
	private LinkedList<LineText> cacheDeleteList = new LinkedList<LineText>();;
	private float density;
	private float FONT_SIZE;

	/**
	 * For each of the six rows, the right edge of the text released there most recently, moved
	 * along as it scrolls; 0 marks a row not used yet.
	 */
	private int[] index = new int[BARRAGE_TEXT_VIEW_LINE];

	public TranslationTextView(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		executor = Executors.newSingleThreadExecutor();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		if (screenWidth >= 1080) {
			step = 5;
		} else if (screenWidth >= 640) {
			step = 3;
		} else {
			step = 1;
		}

		density = dm.density;
		// 17dp plus 0.5, kept as a float size; density 3 gives 51.5.
		FONT_SIZE = 17 * density + 0.5f;

		Paint paint_1 = new Paint();
		Paint paint_2 = new Paint();
		Paint paint_3 = new Paint();
		Paint paint_4 = new Paint();
		Paint paint_5 = new Paint();
		Paint paint_6 = new Paint();

		paint_1.setColor(COLOR_LIGHT_GREEN);
		paint_1.setTextSize(FONT_SIZE);

		paint_2.setColor(COLOR_SEA_BULE);
		paint_2.setTextSize(FONT_SIZE);

		paint_3.setColor(COLOR_YELLOW);
		paint_3.setTextSize(FONT_SIZE);

		paint_4.setColor(COLOR_ORANGE_YELLOW);
		paint_4.setTextSize(FONT_SIZE);

		paint_5.setColor(COLOR_RED);
		paint_5.setTextSize(FONT_SIZE);

		paint_6.setColor(COLOR_ORANGE_RED);
		paint_6.setTextSize(FONT_SIZE);

		mPaintList = new ArrayList<Paint>();
		mPaintList.add(paint_1);
		mPaintList.add(paint_2);
		mPaintList.add(paint_3);
		mPaintList.add(paint_4);
		mPaintList.add(paint_5);
		mPaintList.add(paint_6);

		list = new LinkedList<LineText>();
		random = new Random();

		runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (TranslationTextView.this) {
					if (cacheListAction != null && cacheListAction.size() > 0) {
						int cacheActionSize = cacheListAction.size();
						for (int i = 0; i < cacheActionSize; i++) {
							LineText lineText = cacheListAction.get(i);
							lineText.startX -= step;

							int curLine = lineText.line;
							// index is moved only together with the line whose right end it
							// matches, so it keeps following that row's newest text.
							if (lineText.endX == index[curLine]) {
								index[curLine] -= step;
							}

							lineText.endX -= step;

							// The line leaves cacheList but stays in cacheListAction for this
							// loop, so the loop over the fixed size stays valid.
							if (lineText.startX <= -lineText.width) {
								cacheList.remove(lineText);
								cacheDeleteList.add(lineText);
							}
						}
					}

					int bestLine = getBestLine();

					// With fewer than two active lines a queued line is always released. Otherwise
					// about one step in ten releases one, and only if the chosen row's last text
					// ends more than 100px before the right edge.
					if (canAdd(bestLine) && list != null && list.size() > 0) {
						LineText mLt = list.removeFirst();
						mLt.line = bestLine;
						// Row r gets baseline (r+1) × 27dp; at density 2 row 0 sits at 54px and
						// row 5 at 324px.
						mLt.startY = (bestLine + 1) * (int) mLt.verStep;
						cacheList.add(mLt);
						index[bestLine] = mLt.startX + mLt.width;
					}

					// Asks for more data on every step while the queue stays empty.
					if (list != null && list.size() < 1 && listener != null) {
						listener.refreshData();
					}

					// Drawing reads cacheListDraw, so each frame shows the lines as of the last
					// finished step.
					cacheListAction.clear();
					cacheListAction.addAll(cacheList);

					cacheListDraw.clear();
					cacheListDraw.addAll(cacheList);
				}
			}

		};

	}

	private boolean canAdd(int bestLine) {
		int cacheSize = cacheList.size();
		if (cacheSize > 1) {
			int mRandom = random.nextInt(10);
			if (mRandom == 1) {
				return index[bestLine] + 100 < screenWidth;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	/**
	 * Returns the first row whose index is 0, otherwise the row whose last text ends furthest
	 * left; index {300, 120, 450, 90, 200, 310} gives row 3.
	 */
	private int getBestLine() {
		MAX_WIDTH = 5000;
		for (int i = 0; i < index.length; i++) {
			int vv = index[i];
			if (vv == 0) {
				return i;
			}
			if (vv < MAX_WIDTH) {
				MAX_WIDTH = vv;
				value = i;
			}
		}
		return value;
	}

	DataUpdateListener listener;

	public void setDataUpdateListener(DataUpdateListener listener) {
		this.listener = listener;
	}

	public interface DataUpdateListener {
		void refreshData();
	}

	/**
	 * The input is copied first, so later changes to barrageList do not reach the queue.
	 * Conversion runs under the lock because it takes objects from the reuse pool.
	 */
	public void updateDatas(List<String> barrageList) {
		List<String> mList = new ArrayList<String>();
		mList.addAll(barrageList);
		if (list == null) {
			list = new LinkedList<LineText>();
		}
		synchronized (TranslationTextView.this) {
			list.addAll(toLineText(mList));
		}
	}

	public void drawNow(Canvas canvas) {
		if (canvas != null) {
			synchronized (TranslationTextView.this) {
				if (cacheListDraw != null && cacheListDraw.size() > 0) {
					// The canvas is cleared only when there is at least one line to draw.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					for (LineText lineText : cacheListDraw) {
						canvas.drawText(lineText.text, lineText.startX, lineText.startY, lineText.mPaint);
					}
				}
				// After finish() the last snapshot is still drawn each frame, but no step runs, so
				// nothing moves.
				if (!executor.isShutdown()) {
					executor.execute(runnable);
				}
			}

		}
	}

	/**
	 * Each string gets a random row and that row's paint color. Width is measured with the first
	 * paint, since all six share one text size. The row and startY set here are replaced when the
	 * line is released.
	 */
	private LinkedList<LineText> toLineText(List<String> mList) {
		LinkedList<LineText> lineTexts = new LinkedList<LineText>();
		if (mList != null) {
			for (String lt : mList) {
				int mRandom = random.nextInt(BARRAGE_TEXT_VIEW_LINE);
				Paint mMeasurePaint = mPaintList.get(0);
				float meaW = mMeasurePaint.measureText(lt);

				LineText lineText;
				if (cacheDeleteList != null && cacheDeleteList.size() > 0) {
					lineText = cacheDeleteList.removeFirst();
				} else {
					lineText = new LineText();
				}

				lineText.line = mRandom;
				lineText.text = lt;
				lineText.width = (int) meaW;
				lineText.startY = (int) (lineText.startY + lineText.verStep * lineText.line);
				lineText.startX = screenWidth;
				lineText.endX = lineText.startX + lineText.width;
				lineText.mPaint = mPaintList.get(mRandom);
				lineTexts.add(lineText);
			}
		}
		return lineTexts;
	}

	public void finish() {
		executor.shutdown();// 关闭线程池
	}

	/**
	 * A mutable record that is reused through the pool; its fields are changed only under the
	 * outer instance lock.
	 */
	class LineText {
		public float verStep = 27 * density;// 步长
		public int startX;// x位置
		public int startY = 0;// y位置
		public String text;
		public int width;
		public int endX;
		public int line = 0;
		public Paint mPaint;
	}

}
