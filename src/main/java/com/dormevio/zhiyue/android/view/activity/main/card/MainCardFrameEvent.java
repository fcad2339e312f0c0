/*
 * Drives the card feed's three fetch paths through CardLinkFetcher and routes results to
 * MainCardViewController and the shared MainFrameContext. load replaces the controller's data with
 * setData. refresh always goes remote and hands results to notifyDataSetChanged with true.
 * loadMore appends pages and is gated by an atomic flag. Every callback ends both the controller's
 * and the context's loading state before inspecting the result. Each outcome is reported through
 * ZhiyueEventTrace, and exceptions with a message are also shown to the user. A successful load or
 * refresh clears the clip's badge.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainCardFrameEvent extends IMainFrameEvent {

	final static String TAG = "MainCardFrameEvent";
	private final MainMeta metaData;
	/**
	 * Set only by the loadMore callbacks: true in beforeLoad, false in handle and onCancelled.
	 */
	final AtomicBoolean loadingMore = new AtomicBoolean(false);
	private final CardLinkFetcher dataFetcher;
	private final MainCardViewController mainCardViewController;
	private final MainFrameContext context;

	public MainCardFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context, ViewGroup viewParent, IMainFrameStatus mainFrameStatus) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.mainCardViewController = new MainCardViewController(context, metaData, this, mainFrameStatus, viewParent);
	}

	@Override
	public void gotoArticle(CardMetaAtom articleItem) {
		context.gotoArticle(articleItem, metaData);
	}

	@Override
	public void onArticleStatChanged() {
		mainCardViewController.notifyDataSetChanged();
	}

	@Override
	public void loadMore() {
		// While the flag is set, further calls are dropped instead of starting another fetch.
		if (!loadingMore.get()) {
			Log.d(TAG, "card loadMore()");
			dataFetcher.loadMore(metaData.isPrivated(), metaData.showType, metaData.dataType, metaData.clipId, metaData.getTag(), new CardLinkFetcher.Callback() {

				@Override
				public void handle(CardLink cardLink, int addCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
					// The flag and both loading states are cleared before the result is examined,
					// so success and error alike leave the feed able to request another page.
					loadingMore.set(false);
					mainCardViewController.onEndLoading();
					context.onEndLoading();
					if (e == null) {
						Log.d(TAG, "card get more, no exception");
						if (cardLink != null) {
							Log.d(TAG, "card get more, hasMore = " + !cardLink.noMore());
							Log.d(TAG, "card get more, cardLink size = " + cardLink.atomSize());
							// A page that added nothing leaves the controller untouched. The false
							// argument contrasts with refresh, which passes true.
							if (addCount > 0) {
								mainCardViewController.notifyDataSetChanged(cardLink, false);
							}
							ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more success");
							ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
						} else {
							Log.d(TAG, "card get more, cardLink null");
							ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more unkwon error");
							ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
						}
					} else {
						Log.d(TAG, "card get more, got exception");
						ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
						// Only exceptions with a non-blank message reach the user through Notice;
						// blank ones are recorded in the trace alone.
						if (StringUtils.isNotBlank(e.getMessage())) {
							Notice.noticeException(context.getContext(), e);
							ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed " + e.getMessage());
						} else {
							ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed, no exception msg");
						}
					}
				}

				@Override
				public void onCancelled() {
					loadingMore.set(false);
					mainCardViewController.onEndLoading();
					context.onEndLoading();
					ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more cancelled");
				}

				@Override
				public void beforeLoad(CardLinkFetcher.Query q) {
					// On this path the flag and the context's loading state both begin in
					// beforeLoad, whereas load and refresh call context.onBeginLoading before
					// invoking the fetcher.
					loadingMore.set(true);
					context.onBeginLoading();
					mainCardViewController.onBeginLoading();
				}

			}, metaData.getUserId());
		}
	}

	@Override
	public void load(boolean sameShowType, boolean remote) {
		// The context's loading state starts before the fetcher runs; the controller's waits for
		// beforeLoad.
		context.onBeginLoading();
		dataFetcher.loadNew(remote, metaData.isPrivated(), metaData.showType, metaData.dataType, metaData.clipId, metaData.getTag(), new CardLinkFetcher.Callback() {

			@Override
			public void handle(CardLink cardLink, int addCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
				Log.d(TAG, "card get new, " + metaData.dataType);
				mainCardViewController.onEndLoading();
				context.onEndLoading();
				if (e == null) {
					Log.d(TAG, "card get new, no exception");
					if (cardLink != null) {
						Log.d(TAG, "card get new, cardLink size = " + cardLink.atomSize());
						// The badge for this clip is cleared only after a non-null result. setData
						// then replaces the whole data set, unlike the append in loadMore.
						BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
						mainCardViewController.setData(cardLink);
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "load success");
						ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
						// Returning here skips the fallback below, which only a null result or an
						// exception reaches.
						return;
					} else {
						Log.d(TAG, "card get new, cardLink null");
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "load unkwon error");
						ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
					}
				} else {
					Log.d(TAG, "card get new, got exception");
					ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
					if (StringUtils.isNotBlank(e.getMessage())) {
						Notice.noticeException(context.getContext(), e);
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed " + e.getMessage());
					} else {
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed, no exception msg");
					}
				}
				// A failed or empty load still installs a fresh CardLink for the same clip, so the
				// controller's data is replaced, not kept from before.
				mainCardViewController.setData(new CardLink(metaData.clipId));
			}

			@Override
			public void onCancelled() {
				mainCardViewController.onEndLoading();
				context.onEndLoading();
				ZhiyueEventTrace.feedLoadStat(context.getContext(), "load cancelled");
			}

			@Override
			public void beforeLoad(CardLinkFetcher.Query q) {
				mainCardViewController.onBeginLoading();
			}
		}, metaData.getUserId());
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// Unlike load, failure here sets no data, so the controller keeps whatever it already had.
		context.onBeginLoading();
		dataFetcher.loadNewRemote(metaData.isPrivated(), metaData.showType, metaData.dataType, metaData.clipId, metaData.getTag(), new CardLinkFetcher.Callback() {

			@Override
			public void handle(CardLink cardLink, int addCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
				mainCardViewController.onEndLoading();
				context.onEndLoading();
				Log.d(TAG, "load new remote finished");
				if (e == null) {
					if (cardLink != null) {
						BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
						mainCardViewController.notifyDataSetChanged(cardLink, true);
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh success");
						ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
					} else {
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh unkown error");
						ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
					}

				} else {
					ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
					if (StringUtils.isNotBlank(e.getMessage())) {
						Notice.noticeException(context.getContext(), e);
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed " + e.getMessage());
					} else {
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed, no exception msg");
					}
				}
			}

			@Override
			public void onCancelled() {
				mainCardViewController.onEndLoading();
				context.onEndLoading();
				Log.d(TAG, "load new remote cancelled");
				ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh cancelled");
			}

			@Override
			public void beforeLoad(CardLinkFetcher.Query q) {
				Log.d(TAG, "before load new remote");
				mainCardViewController.onBeginLoading();
			}
		}, metaData.getUserId());
	}

	@Override
	public void destroy(boolean sameShowType) {
		// Loading is ended before clearing, and sameShowType is passed straight to the
		// controller's clear.
		mainCardViewController.onEndLoading();
		mainCardViewController.clear(sameShowType);
	}
}
