/*
 * Drives a second-hand listing feed by sending first loads, next-page loads and refreshes to the
 * CardLinkFetcher with the clip parameters from MainMeta and the current sort, then pushing the
 * results into a SecondHandViewController that it creates and owns. Before each request it calls
 * context.onBeginLoading. Each callback then ends the controller's refresh or load-more state,
 * calls context.onEndLoading to balance it, and records a trace stat. First loads and non-manual
 * refreshes also request portal data on every result and clear the clip's badge counts on success.
 * When a post returns RESULT_OK, a share popup is shown and a remote refresh follows.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.admin.SecondHandSharePopupWindow;
import com.dormevio.zhiyue.android.view.activity.community.ServiceShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.List;

/**
 * 主体逻辑包括加载、加载更多、刷新、点击article、发布后分享等
 */
public class SecondHandEvent extends IMainFrameEvent {
	private final MainFrameContext context;
	private final MainMeta metaData;
	private final CardLinkFetcher dataFetcher;
	private final SecondHandViewController viewController;
	ArticleJumper articleJumper;
	/**
	 * Created lazily on the first share after a post, then reused for later posts on this screen.
	 */
	SecondHandSharePopupWindow secondHandSharePopupWindow;

	/**
	 * Intent extra keys; TRADETYPE and SHARE are read back from the result of the posting screen
	 * in onActivityResult.
	 */
	public static final String TRADETYPE = "tradeType";
	public static final String TYPEID = "typeId";
	public static final String TYPENAME = "typeName";
	public static final String SHARE = "share";

	private static final String TAG = "SecondHandEvent";

	/**
	 * Sort key copied from the controller at each load and refresh and passed to the fetcher.
	 * loadMore does not re-read it, so a next page uses the same sort as the list it extends.
	 * Until the first load or refresh it is the empty string.
	 */
	String sort ="";

	/**
	 * context.context is cast to Activity, so the frame context must wrap an Activity or this
	 * throws ClassCastException. The controller receives this instance so it can call back into
	 * the event.
	 */
	public SecondHandEvent(CardLinkFetcher dataFetcher, MainMeta metaData,
			MainFrameContext context, ViewGroup rootView,
			IMainFrameStatus frameStatus) {
		super();
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.articleJumper = new ArticleJumper((Activity) context.context);
		this.viewController = new SecondHandViewController(context, metaData,
				this, frameStatus, rootView);
	}
	
	@Override
	public void destroy(boolean fromMain2Category) {
		// Any spinner still showing is finished before the controller is cleared, so a destroyed
		// page does not stay in a refreshing or loading-more state. fromMain2Category is only
		// passed through to clear.
		if (this.viewController.isRefreshing())
			this.viewController.onRefreshComplete();

		if (this.viewController.isLoadingMore())
			this.viewController.onLoadMoreComplete();

		this.viewController.clear(fromMain2Category);
	}
	
	@Override
	public void gotoArticle(CardMetaAtom atom) {
		context.gotoArticle(atom, metaData);
	}

	@Override
	public void pauseHeadLine() {
		if (viewController != null)
			viewController.pauseHeadLine();
	}

	@Override
	public void resumeHeadLine() {
		if (viewController != null)
			viewController.resumeHeadLine();
	}

	@Override
	public void onArticleStatChanged() {
		viewController.notifyDataSetChanged();
	}

	@Override
	public void loadMore() {
		context.onBeginLoading();
		// Asks the fetcher for the next page with the sort kept from the last load or refresh.
		dataFetcher.loadMore(metaData.privated, metaData.showType,
				metaData.dataType, metaData.clipId,
				metaData.getTag(),sort, new CardLinkFetcher.Callback() {

					@Override
					public void beforeLoad(CardLinkFetcher.Query query) {
						viewController.setLoadingData();
					}

					@Override
					public void handle(CardLink cardLink, int currentIndex,
							ContentProviderTemplateMethod.ExcuteTrace status,
							Exception e) {
						// Completion is signalled before the result is inspected, so the load-more
						// indicator and the frame's loading state end on success and failure
						// alike.
						viewController.onLoadMoreComplete();
						context.onEndLoading();

						if (e == null) {
							// A null cardLink with no exception changes nothing in the list; it is
							// only traced.
							if (cardLink == null) {
								ZhiyueEventTrace.feedLoadStat(context
										.getContext(),
										"load more unkwon error");
								ZhiyueEventTrace.feedLoadDetailStat(
										context.getContext(), "unkown error",
										status);

							} else {
								viewController
										.notifyDataSetChanged(
												cardLink,
												SecondHandEvent.this.metaData
														.showType, false);
								ZhiyueEventTrace.feedLoadStat(context
										.getContext(), "load more success");
								ZhiyueEventTrace.feedLoadDetailStat(
										context.getContext(), "success", status);
							}

						} else {
							ZhiyueEventTrace.feedLoadDetailStat(
									context.getContext(), "exception", status);

							// Only exceptions with a non-blank message are shown to the user
							// through Notice; those with a blank message are only traced.
							if (StringUtils.isNotBlank(e.getMessage())) {
								Notice.noticeException(context.getContext(), e);
								ZhiyueEventTrace.feedLoadStat(
										context.getContext(),
										"load more failed " + e.getMessage());
							} else {
								ZhiyueEventTrace.feedLoadStat(
										context.getContext(),
										"load more failed, no exception msg");
							}
						}
					}

					@Override
					public void onCancelled() {
						Log.d("SecondHandEvent", "list:loadMore:onCancelled()");
						viewController.onLoadMoreComplete();
						context.onEndLoading();

						ZhiyueEventTrace.feedLoadStat(context.getContext(),
								"load more cancelled");
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void load(boolean fromCache, boolean useCache) {
		// The sort is re-read from the controller before the request. useCache is forwarded to the
		// fetcher, while fromCache decides below how the result is applied.
		viewController.setRefreshingView();
		context.onBeginLoading();

		sort = viewController.getSort();

		dataFetcher.loadNew(useCache, metaData.privated,
				metaData.showType,metaData.dataType, metaData.clipId,
				metaData.getTag(), sort,new CardLinkFetcher.Callback() {

					@Override
					public void beforeLoad(CardLinkFetcher.Query query) {
						viewController.setLoadingData();
					}

					@Override
					public void handle(CardLink cardLink, int currentIndex,
							ContentProviderTemplateMethod.ExcuteTrace status,
							Exception e) {

						// Portal data is requested for every result, including a null result or an
						// exception.
						getPortalData();

						viewController.onRefreshComplete();
						context.onEndLoading();

						if (e == null) {

							if (cardLink == null) {
								ZhiyueEventTrace.feedLoadStat(context
										.getContext(), "load unkwon error");
								ZhiyueEventTrace.feedLoadDetailStat(
										context.getContext(), "unkown error",
										status);
							} else {
								// Badge clearing is posted 10 ms later on a Handler bound to the
								// looper of the thread running this callback.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// The "new" sort also clears the clip's ctime badge meta;
										// the app clip badge is cleared for every sort.
										if (StringUtils.equals(sort,"new")) {
											BadgeBroadcast
													.clearCtimeClipMeta(context.context, metaData.clipId);

										}
										BadgeBroadcast
												.clearAppClip(context.context, metaData.clipId);
									}
								}, 10);

								// A cached result goes through notifyDataSetChanged with true,
								// while a fresh one replaces the list through setData. Both then
								// refresh the last-update label.
								if (fromCache) {
									viewController.notifyDataSetChanged(
											cardLink,
											SecondHandEvent.this.metaData
													.showType, true);
								
									viewController.updateLastUpdateTime(SecondHandEvent.this.metaData.getCurLastUpdateName());
								} else {
									viewController.setData(cardLink,
											SecondHandEvent.this.metaData
													.showType);
									viewController.updateLastUpdateTime(SecondHandEvent.this.metaData.getCurLastUpdateName());
								}
								ZhiyueEventTrace.feedLoadStat(context
										.getContext(), "load success");
								ZhiyueEventTrace.feedLoadDetailStat(
										context.getContext(), "success", status);
								// Returning here skips the fallback below, so only a null result
								// or an exception reaches it.
								return;
							}

						} else {
							ZhiyueEventTrace.feedLoadDetailStat(
									context.getContext(), "exception", status);

							if (StringUtils.isNotBlank(e.getMessage())) {
								Notice.noticeException(context.getContext(), e);
								ZhiyueEventTrace.feedLoadStat(
										context.getContext(),
										"load failed " + e.getMessage());
							} else {
								ZhiyueEventTrace.feedLoadStat(
										context.getContext(),
										"load failed, no exception msg");
							}
						}

						// Fallback after a failure: the list is given an empty CardLink for this
						// clip.
						viewController.setData(
								new CardLink(metaData.clipId),
								metaData.showType);
					}

					@Override
					public void onCancelled() {
						Log.d("SecondHandEvent", "list:load:onCancelled()");
						viewController.onRefreshComplete();
						context.onEndLoading();

						ZhiyueEventTrace.feedLoadStat(context.getContext(),
								"load cancelled");
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void refresh(boolean manula) {
		// The sort is read before the manual check, so both paths pick up the controller's current
		// choice. A manual refresh only puts the controller into its refreshing state and issues
		// no request from this method.
		sort = viewController.getSort();
		if (manula)
			viewController.setRefreshing();
		else {
			context.onBeginLoading();
			// A non-manual refresh goes straight to the remote source.
			dataFetcher.loadNewRemote(metaData.privated,
					metaData.showType,
					metaData.dataType, metaData.clipId,
					metaData.getTag(),sort, new CardLinkFetcher.Callback() {

						@Override
						public void beforeLoad(CardLinkFetcher.Query query) {
							viewController.setLoadingData();
						}

						@Override
						public void handle(CardLink cardLink, int currentIndex,
								ContentProviderTemplateMethod.ExcuteTrace status,
								Exception e) {

							getPortalData();

							context.onEndLoading();
							viewController.onRefreshComplete();

							if (e == null) {
								if (cardLink == null) {
									ZhiyueEventTrace.feedLoadDetailStat(
											context.getContext(),
											"unkown error", status);
									ZhiyueEventTrace.feedLoadStat(context
											.getContext(), "refresh unkown error");
								} else {
									// A successful refresh is applied with notifyDataSetChanged
									// and the flag true, not with setData as a fresh first load
									// is.
									viewController
											.notifyDataSetChanged(
													cardLink,
													SecondHandEvent.this.metaData
															.showType,
													true);
								
									viewController.updateLastUpdateTime(SecondHandEvent.this.metaData.getCurLastUpdateName());


									// Here the badges are cleared at once, whereas a first load
									// posts the same clearing with a delay.
									if (StringUtils.equals(sort,"new")) {
										BadgeBroadcast
												.clearCtimeClipMeta(context.context, metaData.clipId);

									}
									BadgeBroadcast
											.clearAppClip(context.context, metaData.clipId);

									ZhiyueEventTrace.feedLoadStat(context
											.getContext(), "refresh success");
									ZhiyueEventTrace.feedLoadDetailStat(
											context.getContext(), "success",
											status);
								}
							} else {
								ZhiyueEventTrace.feedLoadDetailStat(
										context.getContext(), "exception",
										status);

								if (StringUtils.isNotBlank(e.getMessage())) {
									Notice.noticeException(context
											.getContext(), e);
									ZhiyueEventTrace.feedLoadStat(
											context.getContext(),
											"refresh failed " + e.getMessage());
								} else {
									ZhiyueEventTrace.feedLoadStat(
											context.getContext(),
											"refresh failed, no exception msg");
								}
							}
						}

						@Override
						public void onCancelled() {
							// Cancellation ends the refresh state and the frame loading, and only
							// records a trace.
							viewController.onRefreshComplete();
							context.onEndLoading();

							ZhiyueEventTrace.feedLoadStat(context.getContext(),
									"refresh cancelled");
						}
					}, metaData.getUserId(), metaData);
		}
	}

	private void getPortalData() {
		// Each call starts a new task that fetches portal data for the clip. On success the
		// controller is given the result; on failure the stack trace is only printed and the
		// portal view is left as it was.
		new GenericAsyncTask<SecondHandPortalData>() {

			@Override
			protected void query(GenericAsyncTask<SecondHandPortalData>.Result result) throws Exception {
				result.result = context.getZhiyueModel().getSecondHandPortal(metaData.getClipId());
			}
		}.setCallback(new GenericAsyncTask.Callback<SecondHandPortalData>() {

			@Override
			public void onBegin() {}

			@Override
			public void handle(Exception e, SecondHandPortalData result,
							   int currentIndex) {
				if (e == null) {
					viewController.setPortalData(result);
				} else e.printStackTrace();
			}
		}).execute();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = (Activity) context.getContext();

		// 返回成功，说明发表成功
		if (resultCode == Activity.RESULT_OK) {
			// The request code is not checked, so any RESULT_OK is treated as a finished post. The
			// trade type defaults to 0 when the extra is absent.
			int typeId = data.getIntExtra(TRADETYPE, 0);
			SecondHandPostActionMessage.Share share = (SecondHandPostActionMessage.Share) data
					.getSerializableExtra(SHARE);
			afterPostShare(share, typeId);
			// A remote refresh runs so the new post shows up, whether or not a share popup was
			// shown.
			refresh(false);
		}
	}

	// 分享
	private void afterPostShare(SecondHandPostActionMessage.Share share, int tradeType) {
		// With no share payload the post is not offered for sharing.
		if (share == null)
			return;
		// An image list is built only when the share carries a non-blank image id; otherwise null
		// is passed.
		List<ImageInfo> imgs = StringUtils.isNotBlank(share.getImageId()) ? ShareInfo.buildSingleImageList(share.getImageId()) : null;
		ShareInfo info = new ServiceShareInfo(null, share.getTitle(),
				share.getId(), "", share.getShareText(), 0,
				share.getCuttURL(), imgs, null, ZhiyueApplication
						.getApplication().getBaseAppParams().appChName());
		// The popup needs an Activity window to attach to; with any other context nothing is
		// shown.
		if (!(context.getContext() instanceof Activity))
			return;
		Activity activity = (Activity) context.getContext();
		if (secondHandSharePopupWindow == null)
			secondHandSharePopupWindow = new SecondHandSharePopupWindow(
					activity);
		// The popup is anchored to the activity's decor view and receives the trade type from the
		// result intent.
		secondHandSharePopupWindow.showPop(
				activity.getWindow().getDecorView(), info, tradeType, 0);
	}
}
