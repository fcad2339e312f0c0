/*
 * Shows a column's articles in one pull-to-refresh list that can also load more at its end.
 * setData and notifyDataSetChanged swap the CardLink the adapter reads, and each swap resets the
 * footer from that link. Pulls and footer requests go to the IMainFrameEvent, which fetches and
 * then calls back into setData, notifyDataSetChanged and onEndLoading. onBeginLoading and
 * onEndLoading mirror the loading state into IMainFrameStatus and the frame context. The list view
 * is built once, attached to the parent by setData, and detached by clear when the next column has
 * another show type.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The list of a card column: each article as a card (CardViewFactory), the first as a full-width
 * card; pulling refreshes, the end loads more, a tap opens the article.
 */
public class MainCardViewController {

	private final MainFrameContext context;
	final MainMeta metaData;
	private final IMainFrameEvent frameEvent;
	private final IMainFrameStatus frameStatus;
	private final ViewGroup viewParent;
	private final LoadMoreListView listView;
	private final CardViewFactory cardViewFactory;
	/**
	 * Null until data arrives and again after clear; the adapter then reports zero rows and the
	 * click handler ignores every tap.
	 */
	private CardLink cardLink;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return cardLink == null ? 0 : cardLink.atomSize();
		}

		@Override
		public Object getItem(int position) {
			return cardLink.getAtom(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The decider marks any pinned atom as a full card and a null atom as not full; it is
			// passed together with the position == 0 flag, and CardViewFactory combines the two.
			return cardViewFactory.createView(convertView, cardLink.getAtom(position), position == 0,
					new CardViewBuilder.CardTypeDecider() {
						@Override
						public boolean isFullCard(CardMetaAtom atom) {
							return atom != null && atom.isPin();
						}
					}, null);
		}
	};

	public MainCardViewController(MainFrameContext context, MainMeta metaData, IMainFrameEvent frameEvent,
			IMainFrameStatus frameStatus, ViewGroup viewParent) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;
		this.cardViewFactory = new CardViewFactory((Activity) context.getContext());
		// Inflated without a parent so that setData can add it to viewParent with match-parent
		// params; the cast relies on the root of main_list being a LoadMoreListView.
		this.listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull is passed on as refresh(false), the non-manual form; in the frame events
				// shown, false is the form that starts a fetch.
				MainCardViewController.this.frameEvent.refresh(false);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions include the list's header views, so they are subtracted; e.g.
				// with one header, position 1 is atom 0, and a tap on the header gives -1, which
				// the range check rejects.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (cardLink != null && index >= 0 && index < cardLink.atomSize()) {
					MainCardViewController.this.frameEvent.gotoArticle(cardLink.getAtom(index));
				}
			}
		});
	}

	public void onBeginLoading() {
		frameStatus.setRefreshing(true);
		context.onBeginLoading();
	}

	public void onEndLoading() {
		frameStatus.setRefreshing(false);
		context.onEndLoading();
		// The pull indicator is closed only while it shows, so loads started another way leave the
		// list's state unchanged.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void resetFooter() {
		// A missing link, or one that has nothing further, shows the no-more footer. Otherwise a
		// new listener is installed on each reset, so reaching the end calls loadMore on the frame
		// event.
		if (cardLink == null || cardLink.noMore()) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					frameEvent.loadMore();
					return true;
				}
			});
		}
	}

	public void setData(CardLink cardLink) {
		this.cardLink = cardLink;
		// Removing all children first leaves the parent holding only this list, even if another
		// column's view was there.
		viewParent.removeAllViews();
		viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
		adapter.notifyDataSetChanged();
		resetFooter();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unlike setData, this leaves the view hierarchy alone, so the list must already be attached;
	 * goTop scrolls to the first row only when the link has atoms.
	 */
	public void notifyDataSetChanged(CardLink cardLink, boolean goTop) {
		this.cardLink = cardLink;
		adapter.notifyDataSetChanged();
		resetFooter();
		if (goTop && cardLink != null && cardLink.atomSize() > 0) {
			listView.getRefreshableView().setSelection(0);
		}
	}

	/**
	 * With sameShowType the emptied list stays attached for the next column of the same type;
	 * otherwise it is taken out of the parent.
	 */
	public void clear(boolean sameShowType) {
		cardLink = null;
		adapter.notifyDataSetChanged();
		if (!sameShowType) {
			viewParent.removeAllViews();
		}
	}
}
