/*
 * Drives a message screen with three pull-to-refresh lists keyed by the strings "-1", "3" and
 * "10", each paired with its own adapter in a parallel map. setType hides the old list, cancels
 * any running load, shows the chosen list and hooks its listeners, then starts a remote load if
 * that adapter holds no messages. All loads go through one shared UserMessageLoader, and results
 * come back to LoaderCallback. LoaderCallback fills the current adapter and sets the footer to
 * load-more or no-more-data. Loading state is read from both the list footer and the loader's
 * AsyncTask status.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.ayncio.UserMessageLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipMessageCenterController {
	static final String TAG = "VipMessageCenterController";
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	final Activity context;
	final String userId;
	final CommentInputView commentReservedView;

	/**
	 * Keys match those in adapters, so getCurrListView and getCurrAdapter return a pair for the
	 * same type, or both return null for an unknown or unset key.
	 */
	HashMap<String, LoadMoreListView> listViews = new HashMap<String, LoadMoreListView>();
	HashMap<String, VipMessageCenterAdapter> adapters = new HashMap<String, VipMessageCenterAdapter>();

	/**
	 * One loader serves all three lists, so its AsyncTask status alone decides isDataLoading and
	 * cancelTask for whichever list is shown.
	 */
	UserMessageLoader userMessageLoader;
	/**
	 * Null until setType first runs, so the getCurr methods return null before then.
	 */
	String type;
	final ProgressBar headerProgressBar;

	/**
	 * Every adapter starts with an empty list, so the first setType call for each type triggers a
	 * remote load. All three share the comment input view, audio map and listeners.
	 */
	public VipMessageCenterController(ZhiyueApplication application,
                                      Activity context, String userId, LoadMoreListView listViewAll,
                                      LoadMoreListView listViewComment, LoadMoreListView listViewPush,
                                      CommentInputView commentReservedView, ProgressBar headerProgressBar,
                                      AudioPlayMap audioPlayMap,
                                      VipMessageCenterAdapter.OnReplyClickListener replyClickListner,
                                      VipMessageCenterAdapter.OnActivityCallback activityContextCallback) {
		this.application = application;
		this.zhiyueModel = application.getZhiyueModel();
		this.context = context;
		this.userId = userId;
		this.commentReservedView = commentReservedView;
		this.headerProgressBar = headerProgressBar;
		userMessageLoader = new UserMessageLoader(zhiyueModel);

		listViews.put("-1", listViewAll);
		listViews.put("3", listViewComment);
		listViews.put("10", listViewPush);

		VipMessageCenterAdapter adapterAll = new VipMessageCenterAdapter(
				listViewAll, new ArrayList<Message>(0), context,
				application.createScopedImageFetcher(), application,
				commentReservedView, audioPlayMap, replyClickListner,
				activityContextCallback);
		VipMessageCenterAdapter adapterComment = new VipMessageCenterAdapter(
				listViewComment, new ArrayList<Message>(0), context,
				application.createScopedImageFetcher(), application,
				commentReservedView, audioPlayMap, replyClickListner,
				activityContextCallback);
		VipMessageCenterAdapter adapterPush = new VipMessageCenterAdapter(
				listViewPush, new ArrayList<Message>(0), context,
				application.createScopedImageFetcher(), application,
				commentReservedView, audioPlayMap, replyClickListner,
				activityContextCallback);

		adapters.put("-1", adapterAll);
		adapters.put("3", adapterComment);
		adapters.put("10", adapterPush);
	}

	/**
	 * Returns false only when the new key has no list or adapter, after the old list is already
	 * hidden and type already changed. Returns true when the type is unchanged or the switch
	 * succeeded.
	 */
	public Boolean setType(String type) {
		if (this.type != type) {
			// These calls must run while type still names the old list, since they act on the list
			// that getCurrListView returns.
			cancelTask();
			destoryLoading();
			if (getCurrListView() != null) {
				getCurrListView().setVisibility(View.GONE);
			}

			this.type = type;
			if (getCurrListView() != null && getCurrAdapter() != null) {
				getCurrListView().setVisibility(View.VISIBLE);
				// the list inside takes the layout's gone too
				getCurrListView().getRefreshableView().setVisibility(View.VISIBLE);
				getCurrListView().setAdapter(getCurrAdapter());

				getCurrListView().setOnRefreshListener(
						new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// A pull made while a load is active cancels that task and closes
								// the refresh header instead of starting a second load.
								if (!isDataLoading()) {
									reloadMessages(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
								} else {
									destroy();
								}
							}
						});

				getCurrListView().setOnScrollListener(
						new LoadMoreListView.ScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {

							}
						});

				// A nonempty adapter keeps its earlier messages without reloading. An empty one
				// gets a no-more-data footer and a remote load.
				if (getCurrAdapter().getList().size() > 0) {
				} else {
					getCurrListView().setNoMoreData();
					reloadMessages(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
				}
			} else {
				return false;
			}
		}
		return true;
	}

	private void reloadMessages(ContentProviderTemplateMethod.ExcuteType type) {
		// The request and its LoaderCallback both take the type current at call time.
		userMessageLoader.loadNew(userId,
				ContentProviderTemplateMethod.ExcuteType.REMOTE, this.type,
				new LoaderCallback(this.type));

	}

	private LoadMoreListView getCurrListView() {
		return listViews.get(type);
	}

	private VipMessageCenterAdapter getCurrAdapter() {
		return adapters.get(type);
	}

	/**
	 * With hasNext true, the footer's listener loads the next page for the current type unless a
	 * load or refresh is running. Returning false tells the list that nothing was started.
	 */
	private void resetFooter(Boolean hasNext) {
		if (hasNext) {
			getCurrListView().setMore(
					new LoadMoreListView.OnLoadMoreListener() {
						public boolean onLoadMore() {
							boolean loaded = false;
							if (!isDataLoading() && !isRefreshing()) {
								userMessageLoader.loadMore(userId,
										VipMessageCenterController.this.type,
										new LoaderCallback(
												VipMessageCenterController.this.type));
								loaded = true;
							}
							return loaded;
						}
					});
		} else {
			getCurrListView().setNoMoreData();
		}
	}

	private boolean isDataLoading() {
		// Needs a current list, because getCurrListView is dereferenced without a null check.
		return getCurrListView().isLoadingMore()
				|| (userMessageLoader != null && userMessageLoader.getStatus() != AsyncTask.Status.FINISHED);
	}

	private boolean isRefreshing() {
		return getCurrListView() != null ? getCurrListView().isRefreshing()
				: false;
	}

	private void cancelTask() {
		if (userMessageLoader != null
				&& userMessageLoader.getStatus() != AsyncTask.Status.FINISHED) {
			userMessageLoader.cancel(true);
		}
	}

	private void destoryLoading() {
		if (isRefreshing()) {
			getCurrListView().onRefreshComplete();
		}
	}

	class LoaderCallback implements UserMessageLoader.Callback {
		final String type;

		public LoaderCallback(String type) {
			// Holds the type that was current when the request was made.
			this.type = type;
		}

		@Override
		public void onBeginLoad() {
			headerProgressBar.setVisibility(View.VISIBLE);
			getCurrListView().setLoadingData();
		}

		@Override
		public void handle(ContentProviderTemplateMethod.ExcuteType type, UserMessageLoader.Result result) {
			headerProgressBar.setVisibility(View.GONE);
			// Both a null result and a result carrying an exception skip the list update and
			// footer reset.
			if (result != null && result.e == null) {
				BadgeBroadcast.clearUserCenterMsg(context);
				List<Message> messageArray = result.UserMessages.getItems();
				messageArray.iterator();
				getCurrAdapter().setList(messageArray);
				// A next marker of "-1" means no further page. For example, "-1" gives
				// resetFooter(false) and a no-more-data footer, while any other value installs
				// load-more.
				resetFooter(!result.UserMessages.getNext().equals("-1"));
			} else {
				// Reached also when result is null, in which case no exception is shown.
				if (result != null) {
					Notice.noticeException(context, result.e);
				}
			}
			// Runs on every outcome, so the pull-to-refresh header is closed whether the load
			// succeeded or failed.
			destoryLoading();
		}
	}

	/**
	 * Called from the refresh listener when a load is already in progress.
	 */
	private void destroy() {
		cancelTask();
		destoryLoading();
	}

}
