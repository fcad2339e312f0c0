/*
 * Wraps a pull-to-refresh, load-more forum list in a parent view, together with its
 * ForumListViewAdapter, an optional SortController and scroll handling. Pull, sort and load-more
 * gestures are forwarded to IMainFrameEvent, and results come back through setData or
 * notifyDataSetChanged, which reset the adapter data, the refresh listener and the footer. A
 * ListScrollType set by a sort callback decides where the list jumps after the next data update
 * and is then cleared. A refresh is not started while a load-more runs, and a load-more is not
 * started while any refresh runs.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ForumListViewController {

	final static String TAG = "ForumListViewController";

	final MainFrameContext context;
	final MainMeta metaData;
	final IMainFrameEvent frameEvent;
	final IMainFrameStatus frameStatus;
	final ViewGroup viewParent;
	final LoadMoreListView listView;
	final ForumListViewAdapter listAdapter;
	// 有一些特定的列表内容需要有排序功能
	SortController sortController = null;
	/**
	 * Set only by the sort callbacks, read once by notifyDataSetChanged(CardLink, ShowType,
	 * boolean) and reset to INVALID there; INVALID means that method falls back to its goTop flag.
	 */
	ListScrollType listScrollType = ListScrollType.INVALID; // 用来对点击顶部或者下部排序tab时候的处理

	public enum ListScrollType {
		INVALID, KEEP, TOP, OVER_BODY_SORT;// 描述列表在刷新的时候滚动的几种情况
	}
	
    View tvTilte;//手机顶部的title
	
	public ForumListViewController(MainFrameContext context, MainMeta metaData, final IMainFrameEvent frameEvent,
			final IMainFrameStatus frameStatus, ViewGroup viewParent) {
		super();
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;

		// Inflated with no root, so setData supplies MATCH_PARENT layout params when it adds the
		// list to viewParent.
		this.listView = (LoadMoreListView) context.getInflater().inflate(
				R.layout.main_list, null);
		this.listView.setNoDataText("暂无内容");

		listAdapter = new ForumListViewAdapter(context, frameEvent,
				new MainListHeadLineListerner(), metaData);
		
		// The context must wrap an Activity or this cast throws; the title view is passed to every
		// sortController.onScroll call.
		tvTilte = ((Activity) context.getContext())
				.findViewById(R.id.header_title);
		// 有一些特定的列表内容需要有排序功能
		if (metaData.needSortView()) {
		    // One sort tab view comes from the frame layout and the other from the adapter's list
		    // header; both go to the same SortController.
		    NormalListTagView headNormalView = ((NormalListTagView) ((Activity) context
					.getContext()).findViewById(R.id.main_frame_nltv));
			NormalListTagView bodyNormalView = listAdapter.getHeadLineNormalView();
			sortController = new SortController(headNormalView, bodyNormalView,
					metaData.getClipId(), metaData.getSort(),
					new SortController.IhandleSortEvent() {
						@Override
						public void handleReLoadAndScrollTop() {
							// If a load-more is running, the refresh is dropped and the refresh UI
							// is closed, and the scroll type is left unchanged so no jump happens
							// later.
							if (!listView.isLoadingMore()) {
								frameEvent.refresh(false);
								listScrollType = ListScrollType.TOP;
							} else
								onRefreshComplete();
						}

						@Override
						public void handleReLoadKeepPostion() {
							if (!listView.isLoadingMore()) {
								frameEvent.refresh(false);
								listScrollType = ListScrollType.KEEP;
							} else
								onRefreshComplete();
						}

						@Override
						public void handleReLoadAndScrollOverBodySortView() {
							if (!listView.isLoadingMore()) {
								frameEvent.refresh(false);
								listScrollType = ListScrollType.OVER_BODY_SORT;
							} else
								onRefreshComplete();
						}
					});
		}
		final ArticleRecommend articleRecommend = new ArticleRecommend(
				context.getContext(), viewParent);

		this.listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				articleRecommend.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
				// The headline animation pauses once the first visible item index exceeds 1; at 0
				// or 1 it resumes, and this is checked on every scroll callback.
				if (firstVisibleItem > 1)
					listAdapter.pauseHeadLine();
				else
					listAdapter.resumeHeadLine();

				// 这个非常重要，主要用来表示listview那边加了header以物后，
				// 你的底部排序按钮所处的位置，这样滑动到那个页面的时候可以选择隐藏，或者改变他的文字标题
				int headLineViewHeight = listAdapter.getSortViewHeight();
				if (sortController != null)
					sortController.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, headLineViewHeight, tvTilte);

			}

		});
	}

	public void setRefreshing() {
		Log.d(TAG, "setRefreshing");
		this.listView.setRefreshing();
	}

	public void setLoadingData() {
		this.listView.setLoadingData();
	}

	public void setRefreshingView() {

		// The refresh listener stays detached until onRefreshComplete or resetListData attaches
		// refreshListener again.
		this.listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
		setRefreshing();
	}

	public boolean isLoadingMore() {
		return this.listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return this.listView.isRefreshing();
	}

	/**
	 * Clears the frame's refreshing flag as well as the list's, and reattaches refreshListener,
	 * which undoes setRefreshingView.
	 */
	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		this.frameStatus.setRefreshing(false);
		this.listView.onRefreshComplete();
		this.listView.setOnRefreshListener(refreshListener);

	}
	
	/**
	 * 停掉头题新闻的动效
	 */
	public void pauseHeadLine(){
		if(this.listAdapter != null)
			this.listAdapter.pauseHeadLine();
		if (this.sortController != null) 
		    this.sortController.onPause();
	}
	
	/**
	 * 恢复头题新闻的动效
	 */
	public void resumeHeadLine(){
		if(this.listAdapter != null)
			this.listAdapter.resumeHeadLine();
		if (this.sortController != null) 
		    this.sortController.onResume();
	}
	
	/**
	 * Recomputes the footer from whatever data the adapter now holds, without notifying the
	 * adapter.
	 */
	public void onLoadMoreComplete() {
		CardLink cardLink = this.listAdapter.getCardData();
		resetFooter(cardLink);
	}

	public void notifyDataSetChanged() {
		CardLink cardLink = listAdapter.getCardData();
		resetFooter(cardLink);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * showType is not read; goTop only applies when no sort-driven scroll type is pending.
	 */
	public void notifyDataSetChanged(CardLink cardLink,
			final CardLink.ShowType showType, boolean goTop) {
		Log.d(TAG, "notifyDataSetChanged(, , )");

		resetListData(cardLink);
		listAdapter.notifyDataSetChanged();
		if (listScrollType != ListScrollType.INVALID) {
			switch (listScrollType) {
			// KEEP falls to the default branch, so the list stays where it was; either way the
			// pending type is cleared after one use.
			case TOP:
				listView.setSelection(0);
				break;
			case OVER_BODY_SORT:
				listView.setSelection(3);
				break;
			default:
				break;
			}
			listScrollType = ListScrollType.INVALID;
		} else {
			// goTop is ignored for an empty card list.
			if (goTop && cardLink.atomSize() > 0)
				listView.getRefreshableView().setSelection(0);
		}
	}

	/**
	 * Cancels pending image loads and recycles list bitmaps before clearing the adapter; with a
	 * different show type the parent is emptied, so setData must run to show the list again.
	 */
	public void clear(boolean sameShowType) {
		context.getImageFetcher().cancelAll();
		ImageWorker.recycleImageViewChilds(listView);
		listAdapter.clear();
		// With the same show type the list view stays attached and the footer shows the no-data
		// state.
		if (sameShowType)
			resetFooter(null);
		else {
			viewParent.destroyDrawingCache();
			viewParent.removeAllViews();
		}
	}

	/**
	 * showType is not read; the parent's previous children are replaced by this list view.
	 */
	public void setData(CardLink cardLink, CardLink.ShowType showType) {
		Log.d(TAG, "setData()");
		resetListData(cardLink);
		listView.setAdapter(listAdapter);
		viewParent.destroyDrawingCache();
		viewParent.removeAllViews();
		viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
	}

	/**
	 * A blank clipId changes nothing; otherwise the current time is stored through the application
	 * and shown as the last-updated label.
	 */
	public void updateLastUpdateTime(String clipId) {
		if (StringUtils.isNotBlank(clipId)) {
			LastUpdateTime time = new LastUpdateTime(clipId,
					System.currentTimeMillis());
			context.getApplication().restoreLastUpdateTimes(time);
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					time.toString());
		}
	}

	/**
	 * Attached again by resetListData and onRefreshComplete, and removed by setRefreshingView.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!listView.isLoadingMore()) {
				frameEvent.refresh(false);
			} else {
				onRefreshComplete();
			}
		}

	};

	private class MainListHeadLineListerner implements
			MainListHeadLine.Listerner {

		@Override
		public void onPageScrollStateChanged(int state, int currentPosition) {			
		}

		@Override
		public void onPageClick(CardMetaAtom atom, int position) {
			// Feed items open through LinkJumper and log a feed view when feed info exists, or
			// else an article view when a link exists; other atoms open as articles.
			if (atom.getMixFeedItemBvo() != null) {
				LinkJumper.jump((Activity) context.getContext(), atom.getMixFeedItemBvo());
				if (atom.getMixFeedItemBvo().getFeedInfo() != null) {
					// Feed statistics use the feed's own position, while the article stamps below
					// use the pager position plus one, so a click on page 0 logs position 1.
					StatisticalUtil.feedView(atom.getMixFeedItemBvo().getFeedInfo().getFeedId(), atom
							.getMixFeedItemBvo().getFeedInfo().getPosition(),
							"", atom.getMixFeedItemBvo().getLinkId(), "1");
				} else {
				    if (atom.getMixFeedItemBvo().getLink() != null) {
	                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(metaData
	                            .getClipId(), atom.getMixFeedItemBvo().getLink().getId(), position + 1,
	                            ViewArticleCommiter.CatType.UNKNOW));				        
				    }
				}
			} else {
				frameEvent.gotoArticle(atom);
				if (atom.getArticle() != null) {
					StatisticalUtil.articleViewCommit(ViewArticleCommiter
							.buildHeadLineArticleStamp(metaData.getClipId(),
									atom.getArticleId(), position + 1,
									ViewArticleCommiter.getCatByArticle(atom
											.getArticle())));
					
					// If either the current sq value or SQ_ARGS is blank, the article's clip id is
					// recorded under cl_pic; otherwise SQ_ARGS is recorded.
					if(StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().getCurrentSq()) || StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().SQ_ARGS)){
						ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", atom.getArticle().getClipId());
					}else{
						ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", ZhiyueApplication.instance.getDataStatistic().SQ_ARGS);
					}
				}
			}
		}
	}

	/**
	 * Also reattaches refreshListener, so a fresh data set re-enables pull-to-refresh.
	 */
	private void resetListData(CardLink cardLink) {
		listAdapter.setData(cardLink);
		listView.setOnRefreshListener(refreshListener);
		resetFooter(cardLink);
	}

	/**
	 * Null or empty data shows the no-data footer, noMore shows the end footer, and any other case
	 * installs a load-more callback.
	 */
	private void resetFooter(CardLink cardLink) {
		Log.d(TAG, "resetFooter");
		if (cardLink != null) {
			if (cardLink.size() == 0) {
				Log.d(TAG, "resetFooter setNoData() 0");
				listView.setNoData();
			}else {
				if (cardLink.noMore()) {
					Log.d(TAG, "resetFooter setNoMoreData()");
					listView.setNoMoreData();
				} else {
					Log.d(TAG, "resetFooter setMore()");
					listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

						@Override
						public boolean onLoadMore() {
							// Returns false, without requesting more, while a header refresh, a
							// list refresh or another load-more is in progress.
							if (!frameStatus.headRefreshing() && !listView.isRefreshing() && !listView.isLoadingMore()) {
								frameEvent.loadMore();
								return true;
							} else {
								return false;
							}
						}
					});
				}
			}
		} else {
			Log.d(TAG, "resetFooter setNoData() 1");
			listView.setNoData();
		}
	}

	/**
	 * 主要用来对那些需要排序的列表进行获取排序值
	 */
	public String getSort() {
		// Null when the list was built without a sort view.
		return sortController != null ? sortController.getSort() : null;
	}

}
