/*
 * Shows headlines as an auto-advancing image pager with a title line and a row of indicator dots,
 * and reports page taps and scroll states to a Listerner. setData filters the incoming list and
 * compares it with the stored one. On a change it hands the list to HeadLineAdapter, rebuilds
 * every page and rebuilds the dots through resetIndicator. A Runnable posted on a Handler advances
 * the page every pagerChangeDurationMs, skipping a tick while a finger is down or after the user
 * has moved the page. onPause stops this timer and onResume restarts it, so the owner must forward
 * those lifecycle calls.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class MainListHeadLine {

	final static String TAG = "MainListHeadLine";

	/**
	 * The page the timer last moved to or adopted; comparing it with the pager's own position
	 * reveals a manual swipe.
	 */
	private int currentItem = 0;
	private boolean paused = false;
	/**
	 * Set between a down event and an up, cancel or outside event on the holder or on a page; the
	 * timer does not advance while it is set.
	 */
	private boolean touched = false;

	final Listerner listerner;
	final Context context;
	final LayoutInflater inflater;
	final RelativeLayout holder;
	final UninterceptableViewPager pager;
	HeadLineAdapter headLineAdapter;
	final TextView title;
	final LinearLayout nav;
	ImageView[] navImageViews;

	/**
	 * Height-to-width ratio of the pager, shared by all instances. Each constructor call
	 * overwrites it, and the shorter constructor passes the current value on.
	 */
	public static float ratio = 0.5625f;

	ViewGroup v;
	int pagerChangeDurationMs;
	View footer;

	List<HeadLine> headLinesAll;

	private final int width;
	private int height;
	Handler handler;
	Runnable runnable;

	public interface Listerner {
		void onPageClick(CardMetaAtom cardMeta, int position);
		void onPageScrollStateChanged(int state, int position);
	}

	public MainListHeadLine(Context context, int width,
			int pagerChangeDurationMs, Listerner listerner) {
		this(context, width, ratio, pagerChangeDurationMs, listerner);
	}

	public MainListHeadLine(Context context, int width, float ratio,
			int pagerChangeDurationMs, Listerner listerner) {
		this.listerner = listerner;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.width = width;
		MainListHeadLine.ratio = ratio;
		this.pagerChangeDurationMs = pagerChangeDurationMs;
		// For example, width 1080 at ratio 0.5625 gives 607.5, truncated to 607 pixels; page
		// images are requested at this size.
		this.height = (int) ((float) width * MainListHeadLine.ratio);

		v = (ViewGroup) this.inflater.inflate(R.layout.headline, null);
		holder = (RelativeLayout) v.findViewById(R.id.headline);
		pager = (UninterceptableViewPager) v.findViewById(R.id.headline_pager);
		pager.getOffscreenPageLimit();
		// Keeps two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);
		title = (TextView) v.findViewById(R.id.headline_title);
		footer = v.findViewById(R.id.headline_footer);
		nav = (LinearLayout) v.findViewById(R.id.headline_nav);

		// Returns false so the touch still reaches the pager for swiping; the listener only
		// records whether a finger is down.
		holder.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touched = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					touched = false;
				}
				return false;
			}
		});

		pager.setOnPageChangeListener(new HeadLineChangeListener());

		headLineAdapter = new HeadLineAdapter();
		pager.setAdapter(headLineAdapter);

		// Starts auto-advance at once when the duration is positive.
		runScheduleTask();
	}

	/**
	 * Also changes the size that pages created afterwards request for their images.
	 */
	public void setPagerHeight(int height) {
		this.height = height;
		this.pager.getLayoutParams().height = height;
	}

	/**
	 * Returns true for one null list, different sizes, or any unequal pair at the same index;
	 * returns false for two nulls or lists equal element by element.
	 */
	private boolean diff(List<HeadLine> data, List<HeadLine> newData) {
		boolean needRefresh = true;
		if (data != null && newData != null) {

			if (data.size() == newData.size()) {
				for (int i = 0; i < data.size(); i++) {

					HeadLine clipMetaB = data.get(i);
					HeadLine clipMetaA = newData.get(i);
					if (!clipMetaB.equals(clipMetaA)) {
						return needRefresh;
					}
				}
				needRefresh = false;
			}

		} else {
			if (data == null && newData == null) {
				needRefresh = false;
			}
		}

		return needRefresh;
	}

	public void setData(List<HeadLine> headLines) {
		// Filtering comes first so that the comparison is against the stored list, which was
		// filtered the same way.
		List<HeadLine> headLinesFilted = filter(headLines);
		boolean needRefresh = diff(headLinesFilted, this.headLinesAll);
		Log.d(TAG, "needRefresh = " + needRefresh);
		if (needRefresh) {
			this.headLineAdapter.getHeadLines();
			// With nothing to show, the existing page views are removed from the pager directly.
			if (headLinesFilted == null || headLinesFilted.size() == 0) {
				this.pager.removeAllViews();
			}
			this.headLinesAll = headLinesFilted;
			List<HeadLine> newData = loadAllAd();
			headLineAdapter.setHeadLines(newData);
			// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
			// re-create every page.
			this.notifyDataSetChanged();
			this.resetIndicator();

		}
	}

	/**
	 * Keeps only headlines that have image info, a non-blank image id and item id, and a non-null
	 * title. Returns an empty list, never null, for null or empty input.
	 */
	private List<HeadLine> filter(List<HeadLine> headLines) {
		List<HeadLine> newHeadLines = new ArrayList<HeadLine>();
		if (headLines != null && headLines.size() > 0) {
			for (int i = 0, len = headLines.size(); i < len; i++) {
				HeadLine headLine = headLines.get(i);
				if (headLine.getImageInfo() == null) {
					continue;
				}
				if (StringUtils.isNotBlank(headLine.getImageId())
						&& StringUtils.isNotBlank(headLine.getItemId())
						&& headLine.getTitle() != null) {
					newHeadLines.add(headLine);
				}
			}
		}
		return newHeadLines;
	}

	public void notifyDataSetChanged() {
		headLineAdapter.notifyDataSetChanged();
	}

	private void destoryAllImage() {
		Log.d(TAG, "ViewUtils.recycleImageViewChilds(pager)");
	}

	/**
	 * Builds one page per headline, from the list that setData hands over.
	 */
	private class HeadLineAdapter extends PagerAdapter {

		List<HeadLine> headLines;

		public List<HeadLine> getHeadLines() {
			return headLines;
		}

		public void setHeadLines(List<HeadLine> headLines) {
			this.headLines = headLines;

		}

		@SuppressWarnings("unused")
		private void removeHeadLine(HeadLine headLine) {
			if (headLines != null) {
				if (headLines.remove(headLine)) {
					notifyDataSetChanged();
					resetIndicator();
				}
			}
		}

		public void setCardLink(CardLink cardLink) {
			if (cardLink != null) {
				cardLink.splitHeadline(false);
				this.headLines = cardLink.getHeadLines();
			}
		}

		@Override
		public int getCount() {
			return this.headLines == null ? 0 : this.headLines.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup rootView, final int position) {
			View itemView = null;
			itemView = inflater.inflate(R.layout.headline_item, null);
			final HeadLine headLine = headLines.get(position);

			if (headLine != null) {
				final CardMetaAtom atom = headLine.getAtom();
				if (atom != null) {
					ImageView img = (ImageView) itemView.findViewById(R.id.img);
					ZhiyueApplication app = (ZhiyueApplication) context
							.getApplicationContext();
					// Baidu ad headlines get no image and no click handler
					if (!(app.showAd() && app.getAdType().equals(AppParams.AdType.BAIDU)
							&& headLine.getAtom().getArticle() != null
							&& headLine.getAtom().getArticle().getAd() != null
							&& StringUtils.isNotBlank(headLine.getAtom().getArticle().getAd().getAndroid()))) {
						// The image is requested at the pager's current width and height.
						ImageLoaderZhiyue.getInstance().displayImageSize(img,
								headLines.get(position).getImageId(), width,
								height, null,
								ImageLoaderZhiyue.getHeadLineImageOptions());
						if (atom != null) {
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									listerner.onPageClick(atom, position);
									NBSEventTraceEngine.onClickEventExit();
								}
							});
						} else {
							itemView.setOnClickListener(null);
						}
					}

					rootView.addView(itemView);

					/** Disable long click */
					itemView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});

					// Touches on a page reach the page view, so it sets the same touched flag as
					// the holder. Returning false leaves click and swipe handling intact.
					itemView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								touched = true;
							} else if (event.getAction() == MotionEvent.ACTION_UP
									|| event.getAction() == MotionEvent.ACTION_CANCEL
									|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								touched = false;
							}
							return false;
						}
					});
				}
			}

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page and clears its children; pages are never reused, because
			// instantiateItem always inflates a new one.
			container.removeView((View) object);
			if (object instanceof ViewGroup) {
				((ViewGroup) object).removeAllViews();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Forwards each scroll state together with the page that is current at that moment.
			listerner.onPageScrollStateChanged(state,
					pager.getCurrentItem());
		}

		@Override
		public void onPageScrolled(int position, float pOffset,
				int pOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			// Reads the adapter's list at the selected index, so that list must still hold at
			// least position + 1 entries.
			title.setText(headLineAdapter.getHeadLines().get(position)
					.getTitle());

			// navImageViews must have one entry per page, as built by resetIndicator. The selected
			// dot gets the focus drawable and every other dot the normal one.
			for (int i = 0; i < navImageViews.length; i++) {
				navImageViews[position]
						.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				if (position != i) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
			}
			nav.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
			NBSEventTraceEngine.onPageSelectedExit();
		}

	}

	public ViewGroup getView() {
		return v;
	}

	/**
	 * Rebuilds one dot per page, focuses the first dot, moves the pager to page 0 and shows that
	 * page's title. With no pages the dots are only cleared, and the title, nav and footer are
	 * left as they are.
	 */
	private void resetIndicator() {
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);
		// One LayoutParams instance is shared by every dot: each is size by size, with a left
		// margin of edge.
		LinearLayout.LayoutParams sizeEdge = new LinearLayout.LayoutParams(
				size, size);
		sizeEdge.setMargins(edge, 0, 0, 0);

		nav.removeAllViews();

		if (this.headLineAdapter.getCount() > 0) {
			navImageViews = new ImageView[headLineAdapter.getCount()];

			for (int i = 0; i < headLineAdapter.getCount(); i++) {
				ImageView img = new ImageView(context);
				img.setLayoutParams(sizeEdge);

				navImageViews[i] = img;
				if (i == 0) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				} else {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
				nav.addView(navImageViews[i]);
			}
			pager.setCurrentItem(0);
			title.setText(headLineAdapter.getHeadLines().get(0).getTitle());
			nav.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removing the pending runnable stops auto-advance, and the paused flag keeps runScheduleTask
	 * from posting it again until onResume.
	 */
	public void onPause() {
		synchronized (this) {
			paused = true;
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
	}

	public void onResume() {
		synchronized (this) {
			paused = false;
			runScheduleTask();
		}
	}

	/**
	 * Does nothing when the duration is zero or negative, or while paused. The Handler is created
	 * on first use and binds to the looper of the calling thread, so ticks run on that thread.
	 */
	private void runScheduleTask() {
		synchronized (this) {
			if (pagerChangeDurationMs > 0 && paused == false) {
				if (handler == null) {
					handler = new Handler();
				}

				if (runnable == null) {
					runnable = new Runnable() {
						public void run() {
							if (headLineAdapter != null && pager != null) {
								if (headLineAdapter.getCount() > 0) {
									int cp = pager.getCurrentItem();
									// Advances only when nobody touched or moved the pager since
									// the last tick; for example, with 3 pages and currentItem 2,
									// the next page is (2 + 1) % 3 = 0, wrapping to the first. If
									// the user swiped elsewhere, that page is adopted and the next
									// advance waits a full period.
									if (cp == currentItem && !touched) {
										currentItem = (currentItem + 1)
												% headLineAdapter.getCount();
										pager.setCurrentItem(currentItem);
									} else {
										currentItem = cp;
									}
								}
								// Each tick schedules the next one, which turns the single delayed
								// post into a repeating timer.
								runScheduleTask();
							}
						}
					};
				}

				// Removing any pending post first leaves at most one scheduled tick, even when the
				// constructor, onResume and the runnable all call this method.
				if (handler != null && runnable != null) {
					handler.removeCallbacks(runnable);
				}
				handler.postDelayed(runnable, pagerChangeDurationMs);
			}
		}
	}

	/** 返回应该显示的所有头条 */
	public List<HeadLine> loadAllAd() {
		List<HeadLine> ops = new ArrayList<HeadLine>();
		List<Boolean> isInserts = new ArrayList<Boolean>();
		ZhiyueApplication model = (ZhiyueApplication) context
				.getApplicationContext();
		// Returns the stored list itself, so the adapter and headLinesAll hold the same instance.
		return this.headLinesAll;
	}

	private int findPos(HeadLine hl) {
		int lastOriginalPos = findOriginalPos(this.headLinesAll, hl);
        if(lastOriginalPos < 0)
            return -1;
        if(lastOriginalPos == 0)
            return 0;
        
		List<HeadLine> browser = this.headLineAdapter.getHeadLines();

		int newPos = findOriginalPos(browser,
				this.headLinesAll.get(lastOriginalPos - 1));

        if(newPos >= 0)
            return newPos + 1;
        else{
            return findPos(this.headLinesAll.get(lastOriginalPos - 1));
        }
	}

	private int findOriginalPos(List<HeadLine> ops, HeadLine hl) {
		int pos = -1;
		if (ops != null && hl != null) {
			for (HeadLine op : ops) {
				pos++;
				if (op != null && hl != null
						&& StringUtils.equals(op.getItemId(), hl.getItemId())) {
					return pos;
				}
			}
		}
		return -1;
	}

	public UninterceptableViewPager getPager() {
		return pager;
	}

}
