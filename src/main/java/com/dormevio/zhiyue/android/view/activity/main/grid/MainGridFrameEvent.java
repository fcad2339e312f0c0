/*
 * Drives a picture-grid column through its data life: load fetches the first page from cache or
 * network, refresh fetches remotely, and loadMore appends a page. Each answer arrives in a
 * callback that first ends the loading indicators, so they stop whatever the outcome. The callback
 * then either applies the new link to the view controller or reports the error. The column's
 * identity (private flag, show type, data type, clip id, tag, user id) is read from MainMeta on
 * every call.
 */
package com.dormevio.zhiyue.android.view.activity.main.grid;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

/**
 * The picture-grid column of the main screen (with or without titles): its cards come through
 * CardLinkFetcher into MainGridViewController; a further page that brings nothing shows the
 * "no more" footer.
 */
public class MainGridFrameEvent extends IMainFrameEvent {

	private final CardLinkFetcher dataFetcher;
	private final MainMeta metaData;
	private final MainFrameContext context;
	private final MainGridViewController viewController;

	public MainGridFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, boolean needTitle) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.viewController = new MainGridViewController(context, metaData, this, frameStatus, contentRoot, needTitle);
	}

	/**
	 * Shared by all three fetches. A cancelled fetch stops both the refresh and load-more
	 * indicators and the frame's loading state, since the callback cannot tell which kind of fetch
	 * it served.
	 */
	private abstract class FetchCallback implements CardLinkFetcher.Callback {
		@Override
		public void onCancelled() {
			viewController.onRefreshComplete();
			viewController.onLoadMoreComplete();
			context.onEndLoading();
		}

		@Override
		public void beforeLoad(CardLinkFetcher.Query query) {
		}

		protected void failed(Exception e) {
			// Only exceptions with a non-blank message are shown to the user; a null exception or
			// a blank message passes silently.
			if (e != null && StringUtils.isNotBlank(e.getMessage())) {
				Notice.noticeException(context.getContext(), e);
			}
		}
	}

	@Override
	public void load(final boolean sameShowType, boolean forceViaNet) {
		viewController.setRefreshingView();
		context.onBeginLoading();
		dataFetcher.loadNew(forceViaNet, metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), new FetchCallback() {
					@Override
					public void handle(CardLink cardLink, int newCount,
							ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
						viewController.onRefreshComplete();
						context.onEndLoading();
						if (e == null && cardLink != null) {
							// A successful load clears the badge for this clip. With the same show
							// type the existing view is updated and scrolled to the top; otherwise
							// setData builds it anew.
							BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
							if (sameShowType) {
								viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
							} else {
								viewController.setData(cardLink, metaData.showType);
							}
							return;
						}
						// On an exception, or a null link without one, the grid gets an empty
						// CardLink for its clip, so old content is replaced by an empty grid.
						failed(e);
						viewController.setData(new CardLink(metaData.clipId), metaData.showType);
					}
				}, metaData.getUserId());
	}

	@Override
	public void loadMore() {
		context.onBeginLoading();
		dataFetcher.loadMore(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), new FetchCallback() {
					@Override
					public void handle(CardLink cardLink, int newCount,
							ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
						viewController.onLoadMoreComplete();
						context.onEndLoading();
						if (e == null && cardLink != null) {
							viewController.notifyDataSetChanged(cardLink, metaData.showType, false);
							// The new link is applied first; a page that brought no new atoms
							// (newCount 0 or less) then switches the footer to no-more.
							if (newCount <= 0) {
								viewController.onNoMoreToLoad();
							}
						} else {
							// A failed page leaves the grid's current content in place.
							failed(e);
						}
					}
				}, metaData.getUserId());
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// A manual refresh only puts the view into its refreshing state and starts no fetch here.
		if (menualRefresh) {
			viewController.setRefreshing();
			return;
		}
		context.onBeginLoading();
		// Remote-only fetch; on success the grid is updated and scrolled to the top, then the
		// clip's badge is cleared.
		dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), new FetchCallback() {
					@Override
					public void handle(CardLink cardLink, int newCount,
							ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
						context.onEndLoading();
						viewController.onRefreshComplete();
						if (e == null && cardLink != null) {
							viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
							BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
						} else {
							failed(e);
						}
					}
				}, metaData.getUserId());
	}

	@Override
	public void destroy(boolean sameShowType) {
		// An open refresh is closed before clearing, so its indicator does not outlive the
		// column's data.
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		viewController.clear(sameShowType);
	}

	@Override
	public void onArticleStatChanged() {
		// Any change in article state reloads the column in place, with the same show type,
		// without forcing the network.
		load(true, false);
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}
}
