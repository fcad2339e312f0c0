/*
 * Shows a column's items in one pull-to-refresh list that is attached lazily to the frame's
 * content root. Every trigger goes through fetch: load, refresh, pull, load more and a stat
 * change. fetch runs the subclass's loadFirst or loadNext in the background. The list that comes
 * back replaces the adapter's items. hasMore then decides whether the list view offers another
 * page. Subclasses supply the loading, the row texts and what a tap opens. The shared state is the
 * items list, which the adapter, the tap handler and the load callback all read.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the shop-like columns of the main screen (shops, coupons, products, group
 * buys): a pull-to-refresh list of the column's items, loaded page by page in the background from
 * a manager of the model; a row shows the item's title and line, a tap opens the item.
 */
abstract class ItemListEvent<T> extends IMainFrameEvent {

	protected final MainMeta metaData;
	protected final MainFrameContext context;
	private final ViewGroup contentRoot;
	private final LoadMoreListView listView;
	/**
	 * Backing list of the adapter, replaced as a whole on each successful load; read only on the
	 * main thread.
	 */
	private final List<T> items = new ArrayList<T>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no ids of their own, so the row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as is; only its two texts are rewritten below.
			if (view == null) {
				view = context.getInflater().inflate(R.layout.main_item_row, parent, false);
			}
			T item = items.get(position);
			((TextView) view.findViewById(R.id.item_title)).setText(titleOf(item));
			((TextView) view.findViewById(R.id.item_line)).setText(lineOf(item));
			return view;
		}
	};
	/**
	 * Whether listView currently sits in contentRoot; it keeps attach from clearing the root again
	 * on every fetch.
	 */
	private boolean attached;

	ItemListEvent(MainMeta metaData, MainFrameContext context, ViewGroup contentRoot) {
		this.metaData = metaData;
		this.context = context;
		this.contentRoot = contentRoot;
		// Inflated without a parent; attach adds it to contentRoot with match-parent params on the
		// first fetch.
		listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always reloads the first page from the server.
				fetch(true, true);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the inner ListView count header views. With one header, a tap at
				// position 2 is item 1. Taps on headers give a negative index and are ignored.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < items.size()) {
					open(items.get(index));
				}
			}
		});
	}

	/** The first page (fresh: from the server), or null. */
	protected abstract List<T> loadFirst(boolean fresh) throws Exception;

	/** The whole list after the next page was added, or null when there is no more. */
	protected abstract List<T> loadNext() throws Exception;

	protected abstract String titleOf(T item);

	protected abstract String lineOf(T item);

	protected abstract void open(T item);

	/** Whether the loaded list has a next page to offer. */
	protected abstract boolean hasMore();

	/** Called when a load has ended, whatever came of it. */
	protected void loaded() {
	}

	private void attach() {
		if (!attached) {
			// Whatever the frame showed before is removed, so the list takes the whole content
			// root.
			contentRoot.removeAllViews();
			contentRoot.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
			attached = true;
		}
	}

	/**
	 * first picks loadFirst over loadNext, and fresh is passed on to loadFirst only. The list is
	 * attached and the frame's loading state begins before the task starts.
	 */
	private void fetch(final boolean first, final boolean fresh) {
		attach();
		context.onBeginLoading();
		new GenericAsyncTask<List<T>>() {
			@Override
			protected void query(GenericAsyncTask<List<T>>.Result result) throws Exception {
				// Runs off the main thread; a thrown exception reaches handle as e.
				result.result = first ? loadFirst(fresh) : loadNext();
			}
		}.setCallback(new GenericAsyncTask.Callback<List<T>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<T> result, int count) {
				// The loading state and the pull spinner are closed before the error check, so a
				// failure does not leave them running.
				context.onEndLoading();
				loaded();
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				if (e != null) {
					Notice.noticeException(context.getContext(), e);
					return;
				}
				// A null result keeps the current rows. Since loadNext returns the whole list, not
				// just the new page, clearing first does not drop earlier pages.
				if (result != null) {
					items.clear();
					items.addAll(result);
					adapter.notifyDataSetChanged();
				}
				// Read as (!first && result == null) || !hasMore(). A next page that returns null
				// ends paging. A first page that returns null still offers more when hasMore says
				// so.
				if (!first && result == null || !hasMore()) {
					listView.setNoMoreData();
				} else {
					// The load-more listener is set again after each successful load, and each
					// trigger fetches the next page.
					listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
						@Override
						public boolean onLoadMore() {
							fetch(false, false);
							return true;
						}
					});
				}
			}
		}).execute();
	}

	@Override
	public void load(boolean sameShowType, boolean forceViaNet) {
		// forceViaNet decides whether the first page is taken fresh from the server.
		fetch(true, forceViaNet);
	}

	@Override
	public void loadMore() {
		fetch(false, false);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		fetch(true, true);
	}

	@Override
	public void destroy(boolean sameShowType) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// With the same show type, the list stays attached for the next event to reuse. Otherwise
		// it is removed, and attached is reset so a later fetch adds it back.
		if (!sameShowType) {
			contentRoot.removeView(listView);
			attached = false;
		}
	}

	@Override
	public void onArticleStatChanged() {
		// A changed item status reloads the first page from the server rather than just redrawing
		// rows.
		fetch(true, true);
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}

	/**
	 * Subclasses may pass a null intent when there is nothing to open; it is ignored.
	 */
	protected void start(Intent intent) {
		if (intent != null) {
			context.getContext().startActivity(intent);
		}
	}
}
