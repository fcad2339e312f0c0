/*
 * Loads a column's service shops, or the user's liked list for MYLIKE_FEED, and hands them to a
 * SpLoadMoreListViewController. The controller owns the list view and the lifecycle hooks forward
 * to it. load, loadMore and refresh each wrap their source call in a Query and pass it to fetch,
 * which runs it off the main thread. For a first load or refresh the result replaces the data, and
 * for load more it is appended. Paging ends when the list's next marker is "-1".
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.SpItemsManager;
import com.dormevio.zhiyue.android.model.manager.SpLikedManager;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A service (sp) column of the main screen: the column's shops come from its SpItemsManager,
 * page by page, into SpLoadMoreListViewController; "-1" as next page means no more.
 */
public class SpEvent extends IMainFrameEvent {

	private final MainMeta metaData;
	private final MainFrameContext context;
	/**
	 * Owns the list view; every display change goes through it.
	 */
	private final SubListViewController viewController;

	public SpEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, Bundle savedInstanceState, int ARTICLE_STATUS_CHANGE) {
		this.metaData = metaData;
		this.context = context;
		this.viewController = new SpLoadMoreListViewController(menu, context, metaData, this, frameStatus,
				contentRoot, savedInstanceState, ARTICLE_STATUS_CHANGE);
	}

	private SpItemsManager manager() {
		// The items manager kept for this event's column id.
		return context.getZhiyueModel().getSpManagers().getSpItemsManagers().grab(metaData.getClipId());
	}

	/** 我收藏的 (MYLIKE_FEED, no column): the points the user liked; null for a column's points. */
	private SpLikedManager liked() {
		// Checked on each call, so the choice between the liked list and the column list follows
		// the meta's current data type.
		return metaData.dataType == IReLoadableMainActivity.DataType.MYLIKE_FEED
				? context.getZhiyueModel().getSpManagers().getSpLikedManager() : null;
	}

	private static boolean hasMore(SpItemList list) {
		// A null list, or a next marker of "-1", means no further page.
		return list != null && !"-1".equals(list.getNext());
	}

	/**
	 * One source call, run in the background; the manager argument is null when the liked list is
	 * used.
	 */
	private interface Query {
		SpItemList run(SpItemsManager manager, ContentProviderTemplateMethod.ExcuteTrace trace) throws Exception;
	}

	private void fetch(final Query query, final boolean append) {
		context.onBeginLoading();
		new GenericAsyncTask<SpItemList>() {
			@Override
			protected void query(GenericAsyncTask<SpItemList>.Result result) throws Exception {
				// The column manager is looked up only when the event is not showing the liked
				// list.
				result.result = query.run(liked() == null ? manager() : null, new ContentProviderTemplateMethod.ExcuteTrace());
			}
		}.setCallback(new GenericAsyncTask.Callback<SpItemList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SpItemList list, int count) {
				context.onEndLoading();
				// Any pull-to-refresh spinner is stopped before the error check.
				viewController.onRefreshComplete();
				if (e != null) {
					Notice.noticeException(context.getContext(), e);
					// On failure the load-more footer is closed with false, and the shown data is
					// left as it was.
					viewController.onLoadMoreComplete(false);
					return;
				}
				if (list == null) {
					// A null answer becomes an empty list, so the controller never receives null.
					list = new SpItemList();
				}
				if (append) {
					// For an appended page, the load-more footer is closed first, marking the end
					// when no next page follows, and the list is then redrawn with the merged
					// data.
					viewController.onLoadMoreComplete(!hasMore(list));
					viewController.notifyDataSetChanged(list, hasMore(list), false);
				} else {
					// A first load or refresh replaces the controller's data as a whole.
					viewController.setData(list, hasMore(list));
				}
			}
		}).execute();
	}

	@Override
	public void load(boolean sameShowType, boolean forceViaNet) {
		// The refreshing view is shown before the task starts. The column list then comes through
		// getNew, while the liked list always comes from getNewRemote.
		viewController.setRefreshingView();
		fetch(new Query() {
			@Override
			public SpItemList run(SpItemsManager manager, ContentProviderTemplateMethod.ExcuteTrace trace)
					throws Exception {
				return liked() != null ? liked().getNewRemote() : manager.getNew(trace);
			}
		}, false);
	}

	@Override
	public void loadMore() {
		fetch(new Query() {
			@Override
			public SpItemList run(SpItemsManager manager, ContentProviderTemplateMethod.ExcuteTrace trace)
					throws Exception {
				if (liked() != null) {
					// getMore extends the manager's list, and getList returns the whole list,
					// which the controller then redraws.
					liked().getMore();
					return liked().getList();
				}
				manager.getMore(trace);
				return manager.getList();
			}
		}, true);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// A manual refresh only puts the controller into its refreshing state; no fetch is started
		// here.
		if (menualRefresh) {
			viewController.setRefreshing();
			return;
		}
		fetch(new Query() {
			@Override
			public SpItemList run(SpItemsManager manager, ContentProviderTemplateMethod.ExcuteTrace trace)
					throws Exception {
				// A non-manual refresh always asks the server, for the liked list and for a column
				// alike.
				return liked() != null ? liked().getNewRemote() : manager.getNewRemote(trace);
			}
		}, false);
	}

	@Override
	public void destroy(boolean sameShowType) {
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		// The controller decides from sameShowType how much of its view it keeps.
		viewController.clear(sameShowType);
	}

	@Override
	public void onArticleStatChanged() {
		// A changed article status only redraws the rows; nothing is fetched.
		viewController.notifyDataSetChanged();
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}

	@Override
	public void onResume() {
		viewController.onResume();
	}

	@Override
	public void onPause() {
		viewController.onPause();
	}

	@Override
	public void onDestroy() {
		viewController.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		viewController.onSaveInstanceState(outState);
	}
}
