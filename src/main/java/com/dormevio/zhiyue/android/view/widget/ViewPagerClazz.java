/*
 * Shows an auto-rotating page strip inside a caller's LinearLayout, with one dot indicator per
 * item. The constructor inflates the pager layout, attaches an inner adapter that asks the
 * subclass's initItem for each page, builds the dots, and starts a Handler timer. Each timer tick
 * moves to the next page unless a finger is down or the user has moved the page, and then
 * schedules the next tick. onPause, onResume and destory stop or restart that timer, and setData
 * swaps the list and rebuilds the pages and dots.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public abstract class ViewPagerClazz<T> implements UninterceptableViewPager.OnDispatchEvent {

	/**
	 * Page the timer last moved to. It is compared with the pager's real position to spot a manual
	 * swipe.
	 */
	private int currentItem = 0;
	private boolean paused = false;
	/**
	 * True from ACTION_DOWN until up, cancel or outside in dispatchTouchEvent. While true, timer
	 * ticks don't advance the page.
	 */
	private boolean touched = false;
	
	/**
	 * Delay between automatic advances; runScheduleTask schedules nothing when this is zero or
	 * negative.
	 */
	int pagerChangeDurationMs = 4 * 1000;
	Handler handler;
	Runnable runnable;
	
	final LinearLayout nav;
	private Context context;
	private PagerAdapter adapter;
	private UninterceptableViewPager pager;
	private List<T> mList;
	ImageView[] navImageViews;

	private View container;

	/**
	 * ViewPagerClazz适用于简单的一些rotation需求，更加因地制宜的，可以直接使用UninterceptableViewPager
	 * @param container
	 * @param context
	 * @param list
	 * @param uvpPoLayoutParams
	 */
	public ViewPagerClazz(LinearLayout container, Context context, List<T> list,
			LinearLayout.LayoutParams uvpPoLayoutParams) {
		this.container = container;
		this.context = context;
		// The inflated layout must contain uvp_vi and headline_nav, which are looked up right
		// after.
		container.addView(View.inflate(context, R.layout.viewpage_item, null), uvpPoLayoutParams);

		pager = (UninterceptableViewPager) container.findViewById(R.id.uvp_vi);
		nav = (LinearLayout) container.findViewById(R.id.headline_nav);
		mList = list;
		adapter = new BasePagerAdapter();
		pager.setAdapter(adapter);
		initNav();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
				// Gives the selected index the focus drawable and every other dot the normal one.
				// The guard is needed because lists of one or zero items build no dots.
				if (navImageViews != null && navImageViews.length > 0) {
					for (int i = 0; i < navImageViews.length; i++) {
						navImageViews[arg0].setBackgroundResource(R.drawable.indicator_headline_pager_focus);
						if (arg0 != i) {
							navImageViews[i].setBackgroundResource(R.drawable.indicator_headline_pager_normal);
						}
					}
				}
				NBSEventTraceEngine.onPageSelectedExit();
			}

		});

		// Lets the pager pass touch events to dispatchTouchEvent, so the timer knows when a finger
		// is down.
		pager.setOnDispatchEvent(this);
		runScheduleTask();
	}

	public void setLayoutParams(LinearLayout.LayoutParams uvpPoLayoutParams){
		container.setLayoutParams(uvpPoLayoutParams);
	}
	
	public UninterceptableViewPager getPager() {
		return pager;
	}

	/**
	 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page from
	 * the new list, and initNav then resets the dots and the pager to page 0.
	 */
	public void setData(List<T> list) {
		if (adapter == null) {
			adapter = new BasePagerAdapter();
		}
		mList = list;
		adapter.notifyDataSetChanged();
		initNav();
	}

	private void initNav() {
		nav.removeAllViews();

		// Dots are built only for two or more items. A null or empty list leaves the nav empty and
		// skips setCurrentItem.
		if (mList != null && mList.size() > 0) {
			int sz = mList.size();
			if (sz > 1) {
				int indicatorSize = context.getResources()
						.getDimensionPixelSize(
								R.dimen.headline_pager_indicator_size);
				int indicatorMargin = context
						.getResources()
						.getDimensionPixelSize(
								R.dimen.headline_pager_indicator_edge);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						indicatorSize, indicatorSize);
				lp.setMargins(indicatorMargin, 0, 0, 0);

				navImageViews = new ImageView[sz];
				for (int i = 0; i < sz; i++) {
					ImageView iv = new ImageView(context);
					iv.setLayoutParams(lp);
					navImageViews[i] = iv;

					if (i == 0) {
						navImageViews[i]
								.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
					} else {
						navImageViews[i]
								.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
					}

					nav.addView(navImageViews[i]);
				}
			}

			pager.setCurrentItem(0);
		}
	}

	public void setNavLayoutParams(RelativeLayout.LayoutParams newLp) {
		nav.setLayoutParams(newLp);
	}

	/**
	 * Subclasses build the page view and add it to container, because isViewFromObject compares by
	 * identity and destroyItem removes the returned view.
	 */
	public abstract ImageView initItem(Context context, ViewGroup container,
			int position, List<T> list);

	class BasePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged drops and recreates all of them
			// instead of keeping stale views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return initItem(context, container, position, mList);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touched = true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			touched = false;
		}
		return false;
	}

	public void onPause() {
		// Locks on the same monitor as runScheduleTask, so pausing can't interleave with a
		// reschedule.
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
	 * Drops the handler and runnable; a later onResume recreates both through runScheduleTask.
	 */
	public void destory() {
		paused = true;
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = null;
		handler = null;
	}

	private void runScheduleTask() {
		synchronized (this) {
			if (pagerChangeDurationMs > 0 && !paused) {
				if (handler == null) {
					handler = new Handler();
				}

				if (runnable == null) {
					runnable = new Runnable() {

						@Override
						public void run() {
							if (adapter == null || pager == null) {
								return;
							}

							if (adapter.getCount() > 0) {
								// currentItem should be sync
								int realCurrentItem = pager.getCurrentItem();
								// Advance only when the pager still shows the page the timer set
								// and no finger is down. With 3 items and currentItem 2, (2 + 1) %
								// 3 = 0 wraps back to the first page.
								if (realCurrentItem == currentItem
										&& !touched) {
									currentItem = (currentItem + 1)
											% adapter.getCount();
									pager.setCurrentItem(currentItem);
								} else {
									// The user moved the page, so this tick adopts their position
									// and skips advancing; the next tick counts from there.
									currentItem = realCurrentItem;
								}
							}
							// Each tick schedules the next one, which keeps the loop running until
							// paused.
							runScheduleTask();
						}

					};
				}

				// Removing any pending post first stops repeated onResume calls from stacking
				// several timers.
				if (handler != null && runnable != null) {
					handler.removeCallbacks(runnable);
				}

				// 采用postDelayed
				handler.postDelayed(runnable, pagerChangeDurationMs);
			}
		}
	}

}
