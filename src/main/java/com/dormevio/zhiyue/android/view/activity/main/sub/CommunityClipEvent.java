/*
 * Drives the community column. load, refresh and loadMore fetch CardLinks through CardLinkFetcher
 * and pass them to CommunityClipListViewController. onActivityResult routes results of screens
 * opened from the list back into the same controller. The caller supplies the request codes and
 * they are forwarded to the view controller; this class keeps four of them to match results. Every
 * fetch callback ends the loading indicators before acting on the result. A successful load or
 * refresh also records the last update time and clears the clip's badge.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Intent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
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
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * The community (posts) column of the main screen: its cards are loaded through CardLinkFetcher
 * into CommunityClipListViewController; a post opened from the list reports back whether it was
 * deleted, its author blocked, or its comments changed.
 */
public class CommunityClipEvent extends IMainFrameEvent {

	private final CardLinkFetcher dataFetcher;
	private final MainMeta metaData;
	private final MainFrameContext context;
	private final CommunityClipListViewController viewController;
	/**
	 * Request codes matched in onActivityResult. The bind-for-share codes are tested as a range
	 * from Sina to Renren, so any other binding code kept only by the controller is handled
	 * through that range.
	 */
	private final int REQUEST_COMMUNITY_CLIP_FOR_VIEW;
	private final int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA;
	private final int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN;
	private final int REQUEST_COMMUNITY_CLIP_FOR_COMMENT;

	public CommunityClipEvent(SlidingMenu menu, CardLinkFetcher dataFetcher, MainMeta metaData,
			MainFrameContext context, ViewGroup contentRoot, IMainFrameStatus status, int defaultTouchModel,
			int eventTouchModel, int REQUEST_COMMUNITY_CLIP_FOR_VIEW, int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
			int REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO, int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN,
			int REQUEST_COMMUNITY_CLIP_FOR_COMMENT, int REQUEST_COMMUNITY_CLIP_FOR_LOGIN,
			int REQUEST_COMMUNITY_CLIP_FOR_POST) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.REQUEST_COMMUNITY_CLIP_FOR_VIEW = REQUEST_COMMUNITY_CLIP_FOR_VIEW;
		this.REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA;
		this.REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN;
		this.REQUEST_COMMUNITY_CLIP_FOR_COMMENT = REQUEST_COMMUNITY_CLIP_FOR_COMMENT;
		this.viewController = new CommunityClipListViewController(context, metaData, menu, this, status,
				contentRoot, defaultTouchModel, eventTouchModel, REQUEST_COMMUNITY_CLIP_FOR_VIEW,
				REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA, REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
				REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN, REQUEST_COMMUNITY_CLIP_FOR_COMMENT,
				REQUEST_COMMUNITY_CLIP_FOR_LOGIN);
	}

	@Override
	public void pauseHeadLine() {
		viewController.pauseHeadLine();
	}

	@Override
	public void resumeHeadLine() {
		viewController.resumeHeadLine();
	}

	@Override
	public void destroy(boolean sameShowType) {
		// Any open refresh and load-more are closed before clearing, so neither indicator outlives
		// the column's data.
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		if (viewController.isLoadingMore()) {
			viewController.onLoadMoreComplete();
		}
		viewController.clear(sameShowType);
	}

	@Override
	public void onArticleStatChanged() {
		// A changed article only redraws the current rows here; nothing is fetched again.
		viewController.notifyDataSetChanged();
	}

	@Override
	public void gotoArticle(CardMetaAtom article) {
		context.gotoArticle(article, metaData);
	}

	/**
	 * beforeLoad shows the controller's loading state as each query starts. onCancelled stops both
	 * indicators, since it cannot tell which fetch was cancelled.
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
			viewController.setLoadingData();
		}

		protected void failed(Exception e) {
			// Only errors with a non-blank message reach the user.
			if (e != null && StringUtils.isNotBlank(e.getMessage())) {
				Notice.noticeException(context.getContext(), e);
			}
		}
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
							// A load-more result is applied without scrolling to the top; a
							// failure keeps the current rows.
							viewController.notifyDataSetChanged(cardLink, metaData.showType, false);
						} else {
							failed(e);
						}
					}
				}, metaData.getUserId());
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
						// Success clears the clip's badge, then either updates the existing view
						// scrolled to the top (same show type) or builds it anew. It then stores
						// the last update time under the name MainMeta gives.
						if (e == null && cardLink != null) {
							BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
							if (sameShowType) {
								viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
							} else {
								viewController.setData(cardLink, metaData.showType);
							}
							viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
							return;
						}
						// A failure shows the error when it has a message and replaces the content
						// with an empty CardLink for the clip.
						failed(e);
						viewController.setData(new CardLink(metaData.clipId), metaData.showType);
					}
				}, metaData.getUserId());
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// A manual refresh only puts the controller into its refreshing state; no fetch starts
		// here.
		if (menualRefresh) {
			viewController.setRefreshing();
			return;
		}
		context.onBeginLoading();
		// Remote-only fetch. On success the rows update scrolled to the top, and the update time
		// and badge follow.
		dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), new FetchCallback() {
					@Override
					public void handle(CardLink cardLink, int newCount,
							ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
						context.onEndLoading();
						viewController.onRefreshComplete();
						if (e == null && cardLink != null) {
							viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
							viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
							BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
						} else {
							failed(e);
						}
					}
				}, metaData.getUserId());
	}

	/**
	 * Results of the screens this column opened: a viewed post (2 deleted, 3 author blocked, 4
	 * both, 5 comments changed), a share that waited for binding an account, and the comment list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes other than the four listed, including a cancel, are reported to the
		// controller as no change.
		if (requestCode == REQUEST_COMMUNITY_CLIP_FOR_VIEW) {
			switch (resultCode) {
			case 2:
				viewController.onActivityResultContribDeleted();
				break;
			case 3:
				viewController.onActivityResultUserBlocked();
				break;
			case 4:
				viewController.onActivityResultBothDeleteAndUserBlocked();
				break;
			case 5:
				// Result 5 carries the comment extras under upper-case keys, while the comment
				// screen's result uses lower-case ones; after updating, the list is still told
				// nothing else changed.
				updateComments(data, "BUNDLE_COMMENT_LIST", "ARTICLE_ID", "BUNDLE_COMMENT_COUNT");
				viewController.onActivityResultNoChanged();
				break;
			default:
				viewController.onActivityResultNoChanged();
				break;
			}
		} else if (requestCode >= REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA
				&& requestCode <= REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN) {
			viewController.onActivityResultBindSnsForShare(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_COMMUNITY_CLIP_FOR_COMMENT && resultCode == android.app.Activity.RESULT_OK) {
			updateComments(data, "bundle_comment_list", "article_id", "bundle_comment_count");
		}
	}

	@SuppressWarnings("unchecked")
	private void updateComments(Intent data, String listKey, String idKey, String countKey) {
		// The list is not carried in the Intent itself. A long key is read from the extras, with 0
		// when absent, and peeked in ZhiyueBundle. A missing or empty list changes nothing. The
		// count extra falls back to the list size.
		if (data == null) {
			return;
		}
		List<ArticleComment> comments = (List<ArticleComment>) ZhiyueBundle.getInstance()
				.peek(data.getLongExtra(listKey, 0));
		if (comments != null && comments.size() > 0) {
			viewController.updateComment(data.getStringExtra(idKey), comments,
					data.getIntExtra(countKey, comments.size()));
		}
	}
}
