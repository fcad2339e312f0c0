/*
 * Shows a one-article recommendation banner at the bottom of a RelativeLayout while a list
 * scrolls, and for signed-in users only. The constructor reads the last show time from
 * UserSettings to set the static hasShow. onScroll estimates the scroll offset from recorded child
 * sizes. Between two and five screen heights it calls init, which inflates the banner once and
 * fetches the article asynchronously. The fetch callback attaches the banner, stores the show time
 * and schedules gone after one minute.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Calendar;

import org.apache.http.HttpException;

public class ArticleRecommend implements View.OnClickListener {

	private Activity context;
	private View flateView;
	private RelativeLayout parent;
	private static final String TIME_TAG = "rec_tag";
	/**
	 * Maps each list position to the last seen height and top of that item when it was the first
	 * visible child.
	 */
	private SparseArray recordSp = new SparseArray(0);
	private int mCurrentfirstVisibleItem = 0;
	UserSettings userSettings = ZhiyueApplication.getApplication().getUserSettings();
	/**
	 * Static, so every instance shares it; a constructor for a signed-in user recomputes it when
	 * settings exist.
	 */
	private static boolean hasShow = false;
	/**
	 * Screen height in pixels, the unit of onScroll's thresholds.
	 */
	int height;
	ZhiyueModel zhiyueModel;
	boolean isLogin = false;
	boolean canShow = false;
	private Runnable runnable;

	public ArticleRecommend(Context context, ViewGroup parentView) {
		// context must be an Activity or this cast throws. A parentView that is not a
		// RelativeLayout leaves parent null.
		this.context = (Activity) context;
		if (parentView instanceof RelativeLayout) {
			this.parent = (RelativeLayout) parentView;
		}
		height = context.getResources().getDisplayMetrics().heightPixels;
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		if (zhiyueModel != null) {
			User user = zhiyueModel.getUser();
			if (user != null && !user.isAnonymous()) {
				isLogin = true;
				if (userSettings != null) {
					// The threshold is midnight starting the day after the stored time. Example:
					// shown at 15:00 one day, the threshold is 00:00 the next day. At 09:00 that
					// day the current time is past it, so hasShow becomes false and the banner may
					// show. With no stored time (0) the threshold lies far in the past. Calendar
					// rolls a date past month end into the next month.
					long lastTime = userSettings.getLong(TIME_TAG, 0);
					Calendar cld = Calendar.getInstance();
					long currentTime = cld.getTimeInMillis();
					cld.setTimeInMillis(lastTime);
					int hour = 0;
					cld.set(Calendar.HOUR_OF_DAY, hour);
					cld.set(Calendar.DATE, cld.get(Calendar.DATE) + 1);
					cld.set(Calendar.MINUTE, 0);
					cld.set(Calendar.SECOND, 0);
					cld.set(Calendar.MILLISECOND, 0);
					long nextTime = cld.getTimeInMillis();
					if (currentTime <= nextTime) {
						hasShow = true;
					} else {
						hasShow = false;
					}
				}
			} else {
				// The anonymous branch sets only canShow, which onResume needs before it can
				// switch this instance to signed-in.
				if (userSettings != null) {
					long lastTime = userSettings.getLong(TIME_TAG, 0);
					Calendar cld = Calendar.getInstance();
					long currentTime = cld.getTimeInMillis();
					cld.setTimeInMillis(lastTime);
					int hour = 0;
					cld.set(Calendar.HOUR_OF_DAY, hour);
					cld.set(Calendar.DATE, cld.get(Calendar.DATE) + 1);
					cld.set(Calendar.MINUTE, 0);
					cld.set(Calendar.SECOND, 0);
					cld.set(Calendar.MILLISECOND, 0);
					long nextTime = cld.getTimeInMillis();
					if (currentTime > nextTime) {
						canShow = true;
					}
				}
			}
		}
	}

	public void onResume() {
		// Switches an instance built for an anonymous user to signed-in once the model reports a
		// real user, but only if canShow was set. Clearing hasShow lets onScroll show the banner.
		if (!isLogin && !hasShow && canShow && zhiyueModel != null) {
			User user = zhiyueModel.getUser();
			if (user != null && !user.isAnonymous()) {
				hasShow = false;
				isLogin = true;
				canShow = false;
			}
		}
	}

	private void init() {
		// flateView is set before the fetch starts, so init fetches once per instance, though
		// onScroll calls it on every event inside the window.
		if (flateView == null) {
			flateView = View.inflate(context, R.layout.layout_article_recommend, null);
			new GenericAsyncTask<ArticleBvo>() {
				@Override
				protected void query(final Result result) throws Exception {
					ZhiyueModel zm = ZhiyueApplication.getApplication().getZhiyueModel();
					ArticleBvo bvo;
					try {
						// HttpException and DataParserException are kept in result.e for the
						// callback; any other exception leaves query.
						bvo = zm.recommendArticle();
						result.result = bvo;
						result.e = null;
					} catch (HttpException e) {
						result.e = e;
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
						result.e = e;
					}
				}
			}.setCallback(new GenericAsyncTask.Callback() {
				@Override
				public void handle(Exception ex, Object r, int id) {
					// On an error, a null article or a finishing activity, nothing is shown or
					// stored. This instance will not retry, since flateView is already set.
					if (r != null && ex == null) {
						if (r == null || context.isFinishing()) {
							return;
						}
						if (r instanceof ArticleBvo) {
							final ArticleBvo articleBvo = (ArticleBvo) r;
							ImageView riv = (ImageView) flateView.findViewById(R.id.riv_lar_portrait);
							TextView tv_title = (TextView) flateView.findViewById(R.id.tv_lar_title);
							TextView tv_desc = (TextView) flateView.findViewById(R.id.tv_lar_desc);
							ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(articleBvo.getImageId(), riv);
							tv_title.setText(articleBvo.getTitle());
							tv_desc.setText(articleBvo.getSummary());
							// The banner spans the parent's width minus 8 dp on each side and sits
							// 15 dp above the bottom. parent must be non-null here, so the
							// constructor must have received a RelativeLayout.
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp.leftMargin = DensityUtil.dp2px(context, 8);
							lp.rightMargin = DensityUtil.dp2px(context, 8);
							lp.bottomMargin = DensityUtil.dp2px(context, 15);
							lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							// parent: the column's content root, main_content, a RelativeLayout.
							parent.addView(flateView, lp);
							flateView.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									ArticleJumper articleJumper = new ArticleJumper(context, false);
									articleJumper.gotoArticleAction(articleBvo.getId(), false,1);
									NBSEventTraceEngine.onClickEventExit();
								}
							});
							// runnable hides the banner after 60000 ms; onScroll removes it from
							// the queue when it hides the banner early.
							runnable = new Runnable() {
								@Override
								public void run() {
									gone();
								}
							};
							flateView.postDelayed(runnable, 60000);
							if (userSettings != null) {
								// The stored time drives the next constructor's once-a-day check.
								userSettings.setLong(TIME_TAG, System.currentTimeMillis());
							}
						}
					}
				}

				@Override
				public void onBegin() {
				};
			}).execute();
		}
	}

	/**
	 * Setting the static hasShow stops onScroll for every instance until a constructor recomputes
	 * it. The view stays attached, only gone.
	 */
	private void gone() {
		hasShow = true;
		if (flateView != null) {
			flateView.setVisibility(View.GONE);
		}
	}

	/**
	 * The banner's own tap listener is set in init; this handler only runs the tracing hooks.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Records the first child's height and top under its list position, then derives the offset
	 * from all records. With no first child (an empty list) it records nothing and returns 0.
	 */
	private int calculateY(AbsListView view, int firstVisibleItem) {
		View sguiv = null;
		int top = 0;
		mCurrentfirstVisibleItem = firstVisibleItem;
		sguiv = view.getChildAt(0);
		if (sguiv != null) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
			if (itemRecod == null) {
				itemRecod = new ItemRecod();
			}
			itemRecod.height = sguiv.getHeight();
			itemRecod.top = sguiv.getTop();
			recordSp.append(firstVisibleItem, itemRecod);
			top = getScrollY();
		}
		return top;
	}

	/**
	 * Sums the recorded heights before the first visible position and subtracts that item's top.
	 * Example: records 200, 200 and 300 for positions 0 to 2, and position 3 first with top -50,
	 * give 700 + 50 = 750. Positions never recorded add nothing.
	 */
	private int getScrollY() {
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			if (itemRecod != null) {
				height += itemRecod.height;
			}
		}
		ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
		if (itemRecod == null) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isLogin && !hasShow) {
			// Example on a 1920 px screen: offsets from 3840 to 9600 call init, and beyond 9600
			// the banner is hidden and its timer cancelled. Below 3840 nothing happens.
			int top = Math.abs(calculateY(view, firstVisibleItem));
			if (top >= height * 2 && top <= height * 5) {
				init();
			} else if (top > height * 5) {
				gone();
				if (flateView != null) {
					flateView.removeCallbacks(runnable);
				}
			}
		}
	}

	/**
	 * Mutable record kept in recordSp; calculateY updates it in place and appends it again.
	 */
	class ItemRecod {
		int height = 0;
		int top = 0;
	}
}
