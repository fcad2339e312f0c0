/*
 * Keeps two tag bars in step: one floating above the list and one inside it, each showing three
 * sort tabs. It maps the tapped tab index to a sort key and reports the tap to IhandleSortEvent so
 * the owner reloads. onScroll decides which bar is visible from the list offset. Between onResume
 * and onPause, a self-reposting Runnable wakes the application's new-message checker every 15
 * seconds. headMap stores the selected tab index under the key currentTab, which is the list size
 * (3) and so outside 0..2. Each tab index gets an entry once it has been tapped.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgePositionType;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SortController {

	/**
	 * Filled once from mapTagNames in index order 0, 1, 2; the index is the status later passed to
	 * handleTagView.
	 */
	private ArrayList<NormalListTagView.OrderPlacedListTagItem> list = new ArrayList<NormalListTagView.OrderPlacedListTagItem>();
	private NormalListTagView headNormalView, bodyNormalView;
	static Map<Integer, String> mapTagNames = new HashMap<Integer, String>();
	static Map<String, Integer> mapSort;
	static Map<Integer, String> mapStatus;
	private int currentTab;
	private Map<Integer, Integer> headMap;
	private IhandleSortEvent ihandleSortEvent;
	private int tagViewH; // tagview高度
	private String sort;
	private String clipId;
	private static final int RED_POINT_NEW_TOPIC = 0;
	private ZhiyueApplication zhiyueApplication;
	/**
	 * Cleared by stopNewPointCheck and read by the Runnable, so a run already under way does not
	 * post itself again.
	 */
	volatile boolean runFlag = true;
	private static final int TIME_PERIOD = 15 * 1000;
	private Runnable newPointRunnable;
	private final Handler newPointHandler = new Handler();

	public SortController(NormalListTagView headNormalView, NormalListTagView bodyNormalView, String clipId, String sort, IhandleSortEvent ihandleSortEvent) {
		this.headNormalView = headNormalView;
		this.bodyNormalView = bodyNormalView;
		this.clipId = clipId;
		this.sort = sort;
		// The static block has already filled mapSort, so an unknown or null key such as "abc"
		// falls back to "ding" (index 1).
		if (mapSort.get(sort) == null)
			this.sort = "ding";
		this.ihandleSortEvent = ihandleSortEvent;
		zhiyueApplication = ZhiyueApplication.getApplication();
		// Pixel height of the bar; onScroll subtracts it from the headline height to get the
		// switch point.
		tagViewH = zhiyueApplication.getResources().getDimensionPixelSize(R.dimen.mommy_favorite_category_height);
		init();
	}

	static {
		mapTagNames.put(0, "最新");
		mapTagNames.put(1, "推荐");
		mapTagNames.put(2, "最火");

		mapSort = new HashMap<String, Integer>();
		mapSort.put("new", 0);
		mapSort.put("ding", 1);
		mapSort.put("hot", 2);

		mapStatus = new HashMap<Integer, String>();
		mapStatus.put(0, "new");
		mapStatus.put(1, "ding");
		mapStatus.put(2, "hot");
	}

	private void init() {
		headMap = new HashMap<Integer, Integer>();
		initSortList();
		initHeadTagView();
		initBodyTagView();
		// Posts itself again after TIME_PERIOD while runFlag is true. The first post comes only
		// from startNewPointCheck.
		this.newPointRunnable = new Runnable() {

			@Override
			public void run() {
				if (runFlag) {
					ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
					newPointHandler.postDelayed(SortController.this.newPointRunnable, TIME_PERIOD);
				}
			}
		};

	}

	// 初始化tagview数据
	private void initSortList() {
		int size = mapTagNames.size();
		for (int k = 0; k < size; k++) {
			NormalListTagView.OrderPlacedListTagItem tagItem = new NormalListTagView.OrderPlacedListTagItem(k, mapTagNames.get(k));
			list.add(tagItem);
		}
	}

	/**
	 * 初始化上面的view
	 */
	private void initHeadTagView() {
		if (headNormalView != null && null != list && list.size() > 0) {
			// currentTab = 3 is a slot beyond the tab indexes. initBodyTagView reads the selection
			// stored here, so this method must run first.
			currentTab = list.size();
			headMap.put(currentTab, mapSort.get(sort));
			headNormalView.setTextColor(zhiyueApplication.getResources().getColorStateList(R.color.sub_column_ff_ff99));
			headNormalView.setBorderColor(zhiyueApplication.getResources().getColor(R.color.font_white));
			//设置height
			 headNormalView.setHeight((int)(42 * zhiyueApplication.getDisplayMetrics().density + 0.5));
			//设置textview字体大小
			headNormalView.setTextSize(17);
			headNormalView.initData(list, headMap.get(currentTab));
			// A tap on either bar updates the other bar's selection, so both always show the same
			// tab.
			headNormalView.setCallback(new NormalListTagView.TagChangeCallback() {

				@Override
				public void handle(int status, String tagName) {
					handleTagView(bodyNormalView, status);
				}
			});
			headNormalView.setVisibility(View.GONE);

			headNormalView.registerIndexButton(RED_POINT_NEW_TOPIC, clipId, BadgePositionType.clip_new_head);

		}
	}

	/**
	 * 初始化主体里面view
	 */
	private void initBodyTagView() {
		if (bodyNormalView != null && null != list && list.size() > 0) {
			bodyNormalView.setTextSize(16);
			bodyNormalView.initData(list, headMap.get(currentTab));
			bodyNormalView.registerIndexButton(RED_POINT_NEW_TOPIC, clipId, BadgePositionType.clip_new_body);

			// If the clip's ctime changed, a badge increase of 1 is broadcast for this clip.
			if(zhiyueApplication.getZhiyueModel().getAppCountsManager().isCtimeClipModified(clipId))
			    BadgeBroadcast.broadcast(zhiyueApplication, BadgeAction.INCREASE, 1, BadgeType.clip_new, clipId, false);
			bodyNormalView.setCallback(new NormalListTagView.TagChangeCallback() {

				@Override
				public void handle(int status, String tagName) {
					handleTagView(headNormalView, status);

				}
			});
		}
	}

	/**
	 * 处理点击tagview 处理等同于下拉刷新
	 * 
	 * @param normalListTagView
	 * @param position
	 */

	private void handleTagView(NormalListTagView normalListTagView, int position) {
		// normalListTagView is the other bar: bodyNormalView means the tap came from the floating
		// bar. A tab never tapped before, including the initial one, reloads to the top and is
		// marked. Tapping the current tab again also reloads to the top. Switching from the
		// floating bar lands below the body sort bar, and switching from the body bar keeps the
		// position.
		Integer isCheck = headMap.get(position);
		normalListTagView.setSelect(position);
		sort = mapStatus.get(position);
		if (isCheck == null) {
			if (ihandleSortEvent != null)
				ihandleSortEvent.handleReLoadAndScrollTop();
			headMap.put(position, 1);
		} else {
			if (position == headMap.get(currentTab)) {
				if (ihandleSortEvent != null)
					ihandleSortEvent.handleReLoadAndScrollTop();
			} else {
				if (normalListTagView == bodyNormalView) {
					if (ihandleSortEvent != null)
						ihandleSortEvent.handleReLoadAndScrollOverBodySortView();
				} else {
					if (ihandleSortEvent != null) {
						ihandleSortEvent.handleReLoadKeepPostion();
					}
				}
			}
		}
		// The new selection is stored only after the comparison above has used the old one.
		headMap.put(currentTab, position);
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * 监控listview滚动显示还是隐藏上部tagview
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @param heightH  轮播的高度
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int heightH, View tvTitle) {
		
		// Only row 1's offset is measured. Example: heightH 300 and tagViewH 80 make the floating
		// bar replace the title and body bar once row 1's top is at -220 or less.
		if (firstVisibleItem == 1) {
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				int firstVisibleItemTop = firstView.getTop();
				if (firstVisibleItemTop < 0) { // 滑动中
					if (-firstVisibleItemTop >= heightH- tagViewH) {
						headNormalView.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.GONE);
						if (null != bodyNormalView)
							bodyNormalView.setVisibility(View.GONE);

					} else {
						headNormalView.setVisibility(View.GONE);
						tvTitle.setVisibility(View.VISIBLE);
						if (null != bodyNormalView)
							bodyNormalView.setVisibility(View.VISIBLE);
					}
				} else { // 显示全部listheadview
					headNormalView.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					if (null != bodyNormalView)
						bodyNormalView.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// Row 0 leaves visibility unchanged; row 2 or later always shows the floating bar.
			if(firstVisibleItem != 0){
			   headNormalView.setVisibility(View.VISIBLE);
			   tvTitle.setVisibility(View.GONE);
			   if (null != bodyNormalView)
				bodyNormalView.setVisibility(View.GONE);
			}
		}
	}

	public void onResume() {
		startNewPointCheck();
	}

	public void onPause() {
		stopNewPointCheck();
	}

	private void startNewPointCheck() {
		runFlag = true;
		// Removing before posting means repeated onResume calls leave only one pending run.
		newPointHandler.removeCallbacks(this.newPointRunnable);
		newPointHandler.postDelayed(this.newPointRunnable, TIME_PERIOD);
	}

	private void stopNewPointCheck() {
		this.runFlag = false;
		// The shared handler drops any queued post, and runFlag stops a run already in progress.
		newPointHandler.removeCallbacks(this.newPointRunnable);
	}

	/**
	 * Implemented by SecondHandViewController. Each method starts a reload that lands at a
	 * different list position.
	 */
	interface IhandleSortEvent {
		void handleReLoadAndScrollTop();

		void handleReLoadKeepPostion();

		void handleReLoadAndScrollOverBodySortView();
	}

}
