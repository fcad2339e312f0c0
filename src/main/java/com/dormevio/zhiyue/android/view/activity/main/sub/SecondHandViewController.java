/*
 * Runs the second-hand list screen. It inflates the layout and connects a LoadMoreListView to a
 * SecondHandViewAdapter and to a SortController that switches between a floating sort bar and the
 * one inside the list. Data comes in through setData on first show, which attaches the view to
 * viewParent, and through notifyDataSetChanged(CardLink, ...) on later refreshes. Both pass
 * through resetListData, which gives the data to the adapter, puts back the pull-to-refresh
 * listener and rebuilds the footer. Sort-tab changes and pulls call frameEvent.refresh(false)
 * unless a load-more is running, and listScrollType holds where the list should land when the new
 * data arrives.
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
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SecondHandViewController {
	
	final static String TAG = "SecondHandViewController";
	final MainFrameContext context;
	final MainMeta metaData;
	final IMainFrameEvent frameEvent;
	final IMainFrameStatus frameStatus;
	final ViewGroup viewParent;

	private final View view;
	final LoadMoreListView listView;
	final SecondHandViewAdapter listAdapter;
	final SortController sortController;
	View tvTilte;

	// 刷新后列表位置的处理方式
	public enum ListScrollType {
		INVALID/* 无效，默认值 */, KEEP/* 保持当前位置不变 */, TOP/* 滚动到顶部 */, OVER_BODY_SORT/* 滚动主体分类下方 */
	}

	/**
	 * Set by the sort callbacks only when a refresh actually starts, read once by
	 * notifyDataSetChanged(CardLink, ...) and then reset. INVALID means the goTop rule applies
	 * instead.
	 */
	ListScrollType listScrollType = ListScrollType.INVALID;

	public SecondHandViewController(MainFrameContext context, MainMeta metaData, final IMainFrameEvent frameEvent, IMainFrameStatus frameStatus, ViewGroup viewParent) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;
		// Inflated without a parent; the view only enters viewParent in setData, so nothing is
		// visible before that call.
		view = context.getInflater().inflate(R.layout.secondhand_main, null);

		this.listView = (LoadMoreListView) view.findViewById(R.id.maFin_list);
		listView.setNoDataText("暂无内容");

		this.listAdapter = new SecondHandViewAdapter(context, frameEvent, new SecondHandHeadLineListerner(), this, this.metaData);
		// Both lookups cast context.getContext() to Activity, so this controller only works when
		// that context is an Activity. The body bar comes from the adapter's headline.
		NormalListTagView headNormalView = (NormalListTagView) ((Activity) (context.getContext())).findViewById(R.id.main_frame_nltv);
		NormalListTagView bodyNormalView = listAdapter.getHeadLineNormalView();

		tvTilte = ((Activity) (context.getContext())).findViewById(R.id.header_title);
		// All three callbacks follow one rule: if a load-more is in progress no refresh starts,
		// and onRefreshComplete ends the refresh state at once. In that case the scroll type stays
		// unchanged.
		sortController = new SortController(headNormalView, bodyNormalView, metaData.getClipId(), metaData.getSort(),new SortController.IhandleSortEvent() {

					@Override
					public void handleReLoadAndScrollTop() {
						if (!listView.isLoadingMore()) {
							frameEvent.refresh(false);
							listScrollType = ListScrollType.TOP;
						} else {
							onRefreshComplete();
						}
					}

					@Override
					public void handleReLoadKeepPostion() {
						if (!listView.isLoadingMore()) {
							frameEvent.refresh(false);
							listScrollType = ListScrollType.KEEP;
						} else {
							onRefreshComplete();
						}
					}

					@Override
					public void handleReLoadAndScrollOverBodySortView() {
						if (!listView.isLoadingMore()) {
							frameEvent.refresh(false);
							listScrollType = ListScrollType.OVER_BODY_SORT;
						} else {
							onRefreshComplete();
						}
					}
				});

		final ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);

		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Past item 1 the headline carousel is off screen, so it is paused; scrolling back
				// to item 0 or 1 resumes it.
				if (firstVisibleItem > 1) {
					listAdapter.pauseHeadLine();
				} else {
					listAdapter.resumeHeadLine();
				}
				// 监控下拉tab切换
				int headLineViewHeight = listAdapter.getSortViewHeight();
				sortController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, headLineViewHeight, tvTilte);

			}

		});
	}

	private class SecondHandHeadLineListerner implements SecondHandHeadLineController.Listerner {

		public void onPageScrollStateChanged(int state, int currentPosition) {
		}

		/**
		 * The pager position is 0-based, while the stamp gets it 1-based. The "cl_pic" click label
		 * takes SQ_ARGS only when both the current sq and SQ_ARGS are non-blank; otherwise it
		 * takes the article's clip id.
		 */
		public void onPageClick(CardMetaAtom atom, int currentPosition) {
			frameEvent.gotoArticle(atom);
			ViewArticleCommiter.ViewArticleStamp stamp = ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(), atom.getArticleId(), currentPosition + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle()));
			StatisticalUtil.articleViewCommit(stamp);
			if (!StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().getCurrentSq()) && !StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().SQ_ARGS)) {
				ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", ZhiyueApplication.instance.getDataStatistic().SQ_ARGS);
			} else {
				ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", atom.getArticle().getClipId());
			}
		}

	}

	public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
		this.listView.setRefreshing();
	}

	public void setLoadingData() {
		this.listView.setLoadingData();
	}

	public void setRefreshingView() {
		// Removing the listener first means a user pull cannot start a second refresh while this
		// one shows. onRefreshComplete or resetListData installs refreshListener again.
		this.listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
		this.setRefreshing();
	}

	public boolean isLoadingMore() {
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
		// Clears the frame's refreshing flag, stops the pull animation and restores the listener
		// that setRefreshingView removed.
		frameStatus.setRefreshing(false);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * Stops both the headline carousel and SortController's 15-second new-point polling;
	 * resumeHeadLine restarts both.
	 */
	public void pauseHeadLine() {
		if (this.listAdapter != null)
			this.listAdapter.pauseHeadLine();
		if(sortController!=null)
		   sortController.onPause();
	}

	public void resumeHeadLine() {
		if (this.listAdapter != null)
			listAdapter.resumeHeadLine();
		if(sortController!=null)
		   sortController.onResume();
	}

	/**
	 * Only rebuilds the footer from the adapter's current data. The adapter is not notified here.
	 */
	public void onLoadMoreComplete() {
		this.resetFooter(listAdapter.getCardData());
	}

	public void notifyDataSetChanged() {
		this.resetFooter(listAdapter.getCardData());
		listAdapter.notifyDataSetChanged();
	}

	 /**
     * 刷新列表
     * 
     * @param cardLink
     * @param showType
     * @param goTop
     *            列表滚动至第一项可见项
     */
    public void notifyDataSetChanged(CardLink cardLink, CardLink.ShowType showType, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");
        this.resetListData(cardLink);
        listAdapter.notifyDataSetChanged();

        // A pending sort action wins over goTop. TOP selects row 0, and OVER_BODY_SORT selects row
        // 2. KEEP matches no case, so the position stays. After each case the type goes back to
        // INVALID, so the next plain refresh uses goTop.
        if (listScrollType != ListScrollType.INVALID) {
            // 按排序切换的方式调整列表位置
            switch (listScrollType) {
            case TOP:
                listView.setSelection(0);
                break;
            case OVER_BODY_SORT:
                listView.setSelection(2);
                break;
            }
            listScrollType = ListScrollType.INVALID;
        } else {
            // 刷新的时候滚动至第一项可见项
            if (goTop && cardLink.atomSize() > 0) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    }

	    /**
	     * Cancels pending image loads and recycles image views before emptying the adapter. With
	     * sameShowType the view stays attached and the footer shows no data. Otherwise viewParent
	     * is emptied, and setData must run to show the list again.
	     */
	    public void clear(boolean sameShowType) {
	        context.getImageFetcher().cancelAll();
	
	        // 回收listView中所有的图片view
	        ImageWorker.recycleImageViewChilds(listView);
	
	        listAdapter.clear();
	        if (sameShowType) {
	            this.resetFooter(null);
	        } else {
	            viewParent.destroyDrawingCache();
	            viewParent.removeAllViews();
	        }
	    }

	/**
	 * Replaces whatever viewParent holds with this controller's view, after data and adapter are
	 * in place.
	 */
	public void setData(CardLink cardLink, CardLink.ShowType showType) {
		Log.d(TAG, "setData()");
		this.resetListData(cardLink);
		listView.setAdapter(listAdapter);
		viewParent.destroyDrawingCache();
		viewParent.removeAllViews();
		viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
	}

	public void setPortalData(SecondHandPortalData secondHandPortalData) {
		listAdapter.setPortalData(secondHandPortalData, this.metaData.getClipId());
	}

	/**
	 * A blank title is ignored. Otherwise the current time is stored with the title in the
	 * application and shown as the pull header's last-updated label.
	 */
	public void updateLastUpdateTime(String title) {
		if (StringUtils.isNotBlank(title)) {
			LastUpdateTime lastUpdateTime = new LastUpdateTime(title, System.currentTimeMillis());
			context.getApplication().restoreLastUpdateTimes(lastUpdateTime);
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime.toString());
		}
	}

	/**
	 * The adapter gets the data before resetFooter, so the footer and the rows describe the same
	 * CardLink.
	 */
	private void resetListData(CardLink cardLink) {
		listAdapter.setData(cardLink);
		listView.setOnRefreshListener(refreshListener);
		this.resetFooter(cardLink);
	}

	/**
	 * List positions count the headline row, so it is subtracted when present. Example: with a
	 * headline, position 3 becomes atom index 2.
	 */
	public void onListItemClick(int position) {
		if (listAdapter.hasHeadLine())
			position--;
		
		CardMetaAtom cardMetaAtom = listAdapter.getCardMetaAtomByPosition(position);
		if (cardMetaAtom != null) {
			// 埋點處理
			if (listAdapter.hasHeadLine()) { // 有置頂
				// With a headline, the view type is read at position+1 to map the atom index back
				// to the adapter row, and index 0 is never labelled "article_top". View type 2
				// records "article_top" with the clip's item id; every other case records
				// "cl_list" with the article's item id.
				if((position > 0) && (listAdapter.getItemViewType(position+1) == 2)){ // 置頂文章
					ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", cardMetaAtom.getClip().getMeta().getItemId());
				}else{
					ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", cardMetaAtom.getArticle().getItemId());
				}
			} else { // 無置頂
				if (listAdapter.getItemViewType(position) == 2) {
					ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", cardMetaAtom.getClip().getMeta().getItemId());
				} else {
					ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", cardMetaAtom.getArticle().getItemId());
				}
			}

			frameEvent.gotoArticle(cardMetaAtom);

			// The stamp takes a 1-based position counted after the headline adjustment, so atom
			// index 2 is reported as 3.
			int itemPosition = position + 1;
			ViewArticleCommiter.ViewArticleStamp viewArticleStamp = IMainFrameEvent.buildItemStamp(cardMetaAtom.getArticleId(), this.metaData, cardMetaAtom.isPin(), listAdapter.getPinItemCount(), itemPosition,
					ViewArticleCommiter.getCatByArticle(cardMetaAtom.getArticle()));
			viewArticleStamp.template = ViewArticleCommiter.TemplateType.SECOND_HAND;
			StatisticalUtil.articleViewCommit(viewArticleStamp);
		}
	}

	/**
	 * A null or empty CardLink shows the no-data footer. A CardLink whose noMore is true shows the
	 * end footer. Otherwise a load-more listener is installed; it calls loadMore and returns true
	 * only when no head refresh, pull refresh or load-more is running.
	 */
	private void resetFooter(CardLink cardLink) {
		Log.d(TAG, "resetFooter");
		if (cardLink != null) {
			if (cardLink.size() == 0) {
				Log.d(TAG, "resetFooter setNoData() 0");
				listView.setNoData();
			} else if (cardLink.noMore()) {
				Log.d(TAG, "resetFooter setNoMoreData()");
				listView.setNoMoreData();
			} else {
				Log.d(TAG, "resetFooter setMore()");
				listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					public boolean onLoadMore() {
						if (!frameStatus.headRefreshing() && !listView.isRefreshing() && !listView.isLoadingMore()) {
							frameEvent.loadMore();
							return true;
						}
						return false;
					}
				});
			}
		} else {
			Log.d(TAG, "resetFooter setNoData() 1");
			listView.setNoData();
		}
	}

	/**
	 * Same guard as the sort callbacks but sets no scroll type, so the new data follows the goTop
	 * argument.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			if (!listView.isLoadingMore()) {
				frameEvent.refresh(false);
			} else {
				onRefreshComplete();
			}
		}
	};
	
	 /**
	  * Returns the key SortController currently holds, which starts as the meta's sort or "ding".
	  */
	 public String getSort() {
         if (this.sortController != null) {
             return sortController.getSort();
         }
         return null;
	 }

}
