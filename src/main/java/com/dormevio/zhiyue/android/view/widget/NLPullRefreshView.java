/*
 * A vertical LinearLayout that adds a refresh header as child 0 with a negative top margin, which
 * hides it, and drags it into view when the user pulls down on the content view at index 1.
 * onInterceptTouchEvent takes over a gesture only when one move goes downward by more than
 * MIN_MOVE_DISTANCE and that ListView or ScrollView is at its top; onTouchEvent then shifts the
 * header margin by 30% of each move. On release, a positive margin starts a refresh and calls the
 * listener; otherwise the Scroller animates the margin back, and computeScroll applies each step.
 * Callers end a refresh with finishRefresh, which resets the header and the status.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NLPullRefreshView extends LinearLayout {
	private static final String REFRESH_DOWN_TEXT = "下拉刷新";
	private static final String REFRESH_RELEASE_TEXT = "松开立即刷新";
	private static final String TAG = "NLPullRefreshView";
	private View refreshView;
	private Context mContext;
	private Status status = Status.NORMAL;
	private Scroller scroller;
	private int lastY;
	/**
	 * Given in dip until init converts it to pixels; header height -refreshTargetTop together with
	 * a top margin of refreshTargetTop puts the header just above the visible area.
	 */
	private int refreshTargetTop = -40;

	private TextView timeTextView;
	private ProgressBar bar;
	private TextView downTextView;
	private ImageView refreshIndicatorView;
	private TextView refreshingView;

	private String downCanRefreshText;
	private String releaseCanRefreshText;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String refreshTime;

	/**
	 * Compared with the pixel delta between two consecutive move events, so only a downward step
	 * larger than 5 px is intercepted.
	 */
	private static final float MIN_MOVE_DISTANCE = 5.0f;

	/**
	 * This constructor calls init, like the attribute constructor, so the header and scroller
	 * exist.
	 */
	public NLPullRefreshView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public static int getPixelByDip(Context c, int pix) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (pix * scale + 0.5f);
	}

	private void init() {
		// Converted once in init; for example, at density 2, -40 dip gives (int)(-79.5) = -79 px,
		// since the cast truncates toward zero.
		refreshTargetTop = getPixelByDip(mContext, refreshTargetTop);
		scroller = new Scroller(mContext);

		refreshView = LayoutInflater.from(mContext).inflate(R.layout.refresh_top_item2, null);
		refreshIndicatorView = (ImageView) refreshView.findViewById(R.id.nl_indicator);
		bar = (ProgressBar) refreshView.findViewById(R.id.nl_progress);
		downTextView = (TextView) refreshView.findViewById(R.id.nl_refresh_hint);
		timeTextView = (TextView) refreshView.findViewById(R.id.nl_refresh_time);
		refreshTimeBySystem();
		refreshingView = (TextView) refreshView.findViewById(R.id.nl_refreshing);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, -refreshTargetTop);
		lp.topMargin = refreshTargetTop;
		lp.gravity = Gravity.CENTER;

		addView(refreshView, lp);

		downCanRefreshText = REFRESH_DOWN_TEXT;
		releaseCanRefreshText = REFRESH_RELEASE_TEXT;
	}

	private void setRefreshText(String text) {

		Log.i(TAG, "------>setRefreshText");
		// Writes the time view, not the pull hint.
		timeTextView.setText(text);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, touches are not consumed, and dragging stays off until finishRefresh
		// sets the status back to NORMAL.
		if (status == Status.REFRESHING) {
			return false;
		}
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Log.i(TAG, "MotionEvent.ACTION_DOWN");
			lastY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i(TAG, "MotionEvent.ACTION_MOVE");
			// Measured from the previous event, so doMovement gets step deltas, which are negative
			// when the finger moves up.
			int m = rawY - lastY;
			doMovement(m);

			lastY = rawY;
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "MotionEvent.ACTION_UP");
			fling();
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int action = e.getAction();
		int rawY = (int) e.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			int m = rawY - lastY;
			// lastY is updated on every move, so the threshold applies to each step rather than to
			// the distance from the down event.
			lastY = rawY;
			// Returning true routes the rest of the gesture to onTouchEvent, which keeps using the
			// lastY set here.
			if (m > MIN_MOVE_DISTANCE && canScroll()) {
				Log.i(TAG, "canScroll");
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}

	private void fling() {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		// A refresh starts only if the header was pulled past fully shown, so its margin is above
		// zero.
		if (lp.topMargin > 0) {
			status = Status.REFRESHING;
			Log.i(TAG, "fling ----->REFRESHING");
			refresh();
		} else {
			Log.i(TAG, "fling ----->NORMAL");
			status = Status.NORMAL;
			returnInitState();
		}

	}

	private void returnInitState() {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;

		Log.i(TAG, "returnInitState top = " + i);

		// The scroller moves by refreshTargetTop from the current margin, and the clamp in
		// computeScroll stops it there; for example, from -20 with a target of -60 it heads for
		// -80 but the margin stops at -60.
		scroller.startScroll(0, i, 0, refreshTargetTop);
	}

	private void refresh() {
		Log.i(TAG, " ---> refresh()");
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int top = lp.topMargin;

		refreshIndicatorView.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.GONE);
		refreshingView.setVisibility(View.VISIBLE);
		downTextView.setVisibility(View.GONE);

		// Animates the margin to zero so the header stays fully shown while refreshing.
		scroller.startScroll(0, top, 0, 0 - top);

		// The listener is called at once, right after the animation starts; the status stays
		// REFRESHING until finishRefresh is called.
		if (refreshListener != null)
			refreshListener.onRefresh(this);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			Log.i(TAG, "----->computeScroll()");
			int i = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
			// Keeps the header from moving above its hidden position.
			int k = Math.max(i, refreshTargetTop);
			lp.topMargin = k;
			refreshView.setLayoutParams(lp);
		}

	}

	private void doMovement(int moveY) {
		status = Status.DRAGGING;
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();

		float f1 = lp.topMargin;
		// Resistance factor: a 50 px finger move shifts the header by 15 px, and the int cast
		// truncates the sum.
		float f2 = moveY * 0.3f;
		lp.topMargin = (int) (f1 + f2);
		refreshView.setLayoutParams(lp);
		timeTextView.setVisibility(View.GONE);
		downTextView.setVisibility(View.VISIBLE);
		refreshIndicatorView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		refreshingView.setVisibility(View.GONE);

		Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_ptr_flip);
		int dHeight = drawable.getIntrinsicHeight();
		int dWidth = drawable.getIntrinsicWidth();
		ViewGroup.LayoutParams lpPos = refreshIndicatorView.getLayoutParams();
		// The indicator becomes a square on the drawable's larger side, so turning it 180 degrees
		// about its centre keeps it inside its bounds.
		lpPos.width = lpPos.height = Math.max(dHeight, dWidth);

		refreshIndicatorView.requestLayout();
		refreshIndicatorView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Past a zero margin the arrow is flipped and the hint asks the user to release; otherwise
		// the arrow is unrotated and the pull hint shows.
		if (lp.topMargin > 0) {
			downTextView.setText(releaseCanRefreshText);
			Matrix matrix = new Matrix();
			matrix.postTranslate((lpPos.width - dWidth) / 2f, (lpPos.height - dHeight) / 2f);
			matrix.postRotate(180f, (float) lpPos.width / 2f, (float) lpPos.height / 2f);
			refreshIndicatorView.setImageMatrix(matrix);
		} else {
			downTextView.setText(downCanRefreshText);
			Matrix matrix = new Matrix();
			matrix.postTranslate((lpPos.width - dWidth) / 2f, (lpPos.height - dHeight) / 2f);
			matrix.postRotate(0f, (float) lpPos.width / 2f, (float) lpPos.height / 2f);
			refreshIndicatorView.setImageMatrix(matrix);
		}
	}

	public void setRefreshTime(String time) {
		// ptr_last_updated is a format string that takes the time as its argument.
		setRefreshText(String.format(mContext.getString(R.string.ptr_last_updated), time));
	}

	public interface RefreshListener {
		public void onRefresh(NLPullRefreshView view);
	}

	private RefreshListener refreshListener;

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}


	private void refreshTimeBySystem() {
		String time = dateFormat.format(new Date());
		setRefreshText(String.format(mContext.getString(R.string.ptr_last_updated), time));

	}

	public void finishRefresh() {
		Log.i(TAG, "------->finishRefresh()");
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int top = lp.topMargin;

		refreshIndicatorView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.GONE);
		downTextView.setVisibility(View.VISIBLE);
		refreshTimeBySystem();

		bar.setVisibility(View.GONE);
		refreshingView.setVisibility(View.GONE);

		// Uses the same relative move as returnInitState, clamped by computeScroll.
		scroller.startScroll(0, top, 0, refreshTargetTop);

		// The status resets right away, before the hide animation ends, so touch handling resumes
		// at once.
		this.status = Status.NORMAL;
	}


	private boolean canScroll() {
		View childView;
		// Only the child at index 1, the content after the header, is checked; with no content, or
		// content that is neither a ListView nor a ScrollView, pulling is never intercepted.
		if (getChildCount() > 1) {
			childView = this.getChildAt(1);
			if (childView instanceof ListView) {
				// An empty list counts as at top; the 3px tolerance treats near-top as at
				// top.
				View first = ((ListView) childView).getChildAt(0);
				if (first == null) {
					return true;
				}
				int top = first.getTop();
				int pad = ((ListView) childView).getListPaddingTop();
				// For example, with a list top padding of 8 and a first child top of 10, the
				// difference of 2 is below 3, and at first visible position 0 the list counts as
				// at top.
				if ((Math.abs(top - pad)) < 3
						&& ((ListView) childView).getFirstVisiblePosition() == 0) {
					return true;
				} else {
					return false;
				}
			} else if (childView instanceof ScrollView) {
				// A ScrollView counts as at top only when its scroll is exactly zero.
				if (((ScrollView) childView).getScrollY() == 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	enum Status {
		NORMAL, DRAGGING, REFRESHING
	}
}
