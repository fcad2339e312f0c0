/*
 * Runs a pull-to-refresh, multi-column grid of article cards inside a host frame. The constructor
 * inflates the layout, attaches a footer and builds an adapter sized to the grid's column count.
 * setData installs the adapter and swaps the grid into the parent container, while
 * notifyDataSetChanged refreshes the grid that is already attached. The refresh and load-more
 * listeners each give up if the other operation is still running, and they report through the
 * frame's event and status interfaces. The footer shows a spinner, a no-more message, or neither.
 */
package com.dormevio.zhiyue.android.view.activity.main.grid;

import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MainGridViewController {

	private static final int LAYOUT_RES = R.layout.main_grid;

	private static final String TAG = "MainGridViewController";
	final MainFrameContext context;
	final MainMeta metaData;
	MultiColumnPullToRefreshListView gridView;
	MainGridAdapter gridAdapter;
	final IMainFrameEvent frameEvent;
	final IMainFrameStatus frameStatus;
	final ViewGroup viewParent;
	final View view;
	View footerView;
	public MainGridViewController(MainFrameContext context, MainMeta metaData, IMainFrameEvent frameEvent,
			IMainFrameStatus frameStatus, ViewGroup viewParent, boolean needTitle) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;
		// Inflated without a parent, so its layout params are supplied later by addView in
		// setData.
		view = context.getInflater().inflate(LAYOUT_RES, null);
		gridView = (MultiColumnPullToRefreshListView) view.findViewById(R.id.main_grid);
		this.footerView = context.getInflater().inflate(R.layout.in_grid_footer_item, null);
		gridView.setSelector(R.drawable.selector_main_griditem);
		gridView.setShowLastUpdatedText(true);
		// The footer is added as not selectable, so taps on it are not treated as card clicks.
		gridView.addFooterView(footerView, null, false);
		// The column count comes from the grid, so the grid must be looked up before the adapter
		// is built.
		gridAdapter = new MainGridAdapter(context, metaData, gridView.getColumnCount(), needTitle, frameEvent);
	}

	public void setRefreshing() {
		Log.d(TAG, "setRefreshing");
		gridView.setRefreshing();
		frameStatus.setRefreshing(true);
	}

	/**
	 * Removes the pull listener before showing the indicator, so this refresh cannot trigger
	 * onRefresh again; onRefreshComplete attaches the listener again.
	 */
	public void setRefreshingView() {
		gridView.setOnRefreshListener(null);
		setRefreshing();
	}

	public boolean isRefreshing() {
		return gridView.isRefreshing();
	}

	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		frameStatus.setRefreshing(false);
		gridView.onRefreshComplete();
		// Re-enables pull-to-refresh after a setRefreshingView call removed the listener.
		gridView.setOnRefreshListener(mRefreshListener);
		hideFooter();
	}

	public void notifyDataSetChanged(CardLink cardLink, CardLink.ShowType showType, boolean goTop){
		Log.d(TAG, "notifyDataSetChanged(CardLink cardLink, CardLink.ShowType showType, boolean goTop)");
		resetListData(cardLink, showType);
		gridAdapter.notifyDataSetChanged();
		// Scrolls to the top only when the new list has at least one atom.
		if(goTop && cardLink.atomSize()>0)
			gridView.scrollTo(0,0);
	}

	/**
	 * With the same show type the adapter is emptied and the view stays attached. Otherwise the
	 * whole view is removed from the parent, so setData can add it again.
	 */
	public void clear(boolean sameShowType) {
		context.getImageFetcher().cancelAll();
		ImageWorker.recycleImageViewChilds(gridView);
		if ( sameShowType ) {
			gridAdapter.clear();
		} else {
			viewParent.destroyDrawingCache();
			viewParent.removeAllViews();
		}
	}
	
	public void setData(final CardLink cardLink, CardLink.ShowType showType) {
		resetListData(cardLink, showType);
		gridView.setAdapter(gridAdapter);

		Log.d(TAG, "setData(final CardLink cardLink, CardLink.ShowType showType) notifyDataSetChanged()");
		gridAdapter.notifyDataSetChanged();

		viewParent.destroyDrawingCache();
		viewParent.removeAllViews();
		viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
	}

	/**
	 * Listeners are set again on each reset, so the click handler always reads from the current
	 * cardLink.
	 */
	private void resetListData(final CardLink cardLink, CardLink.ShowType showType) {
		gridAdapter.setData(cardLink);
		hideFooter();
		gridView.setOnRefreshListener(mRefreshListener);
		gridView.setOnLoadMoreListener(mLoadMoreListener);
		gridView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// position is offset by one for the pull-to-refresh header
				final CardMetaAtom atom = cardLink.getAtom(position-1);
				// For example, tapping the first card gives position 1 and reads atom 0. Nothing
				// happens if no atom comes back or there is no frame event.
				if ( atom != null && frameEvent != null ) {
					frameEvent.gotoArticle(atom);
					StatisticalUtil.articleViewCommit(IMainFrameEvent.buildItemStamp(atom.getArticleId(), metaData, atom.isPin(),0,0, ViewArticleCommiter.getCatByArticle(atom.getArticle())));
				}
			}

		});
	}

	MultiColumnPullToRefreshListView.OnRefreshListener mRefreshListener = new MultiColumnPullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			Log.d(TAG, "isLoadingMoreComplete:" + gridView.isLoadingMoreComplete());
			// A pull only starts a reload once load-more has finished; otherwise the refresh is
			// ended at once.
			if ( gridView.isLoadingMoreComplete() ) {
				frameEvent.refresh(false);
			} else {
				onRefreshComplete();
			}
		}
	};

	MultiColumnListView.OnLoadMoreListener mLoadMoreListener = new MultiColumnListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Load-more is refused while a refresh is running, and the request is closed straight
			// away.
			if ( !isRefreshing() ) {
				resetFooter();
				frameEvent.loadMore();
			} else {
				onLoadMoreComplete();
			}
		}
	};

	public void onLoadMoreComplete() {
		gridView.onLoadMoreComplete();
		hideFooter();
	}

	/**
	 * Loading state: spinner shown, no-more message hidden.
	 */
	public void resetFooter() {
		footerView.findViewById(R.id.load_more_progress).setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.no_more_msg).setVisibility(View.INVISIBLE);
	}
	
	public void hideFooter() {
		footerView.findViewById(R.id.load_more_progress).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.no_more_msg).setVisibility(View.INVISIBLE);
	}

	/**
	 * End-of-list state, which stays until hideFooter or resetFooter is called.
	 */
	public void onNoMoreToLoad() {
		footerView.findViewById(R.id.load_more_progress).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.no_more_msg).setVisibility(View.VISIBLE);
	}
}
