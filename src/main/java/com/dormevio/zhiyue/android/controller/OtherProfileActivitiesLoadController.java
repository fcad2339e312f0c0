/*
 * Shows another user's activity feed as a paged list, with a header row that holds the user's info
 * and the filter controls. The constructor puts the header inside the adapter and registers
 * pull-to-refresh, which reloads the first page and the user info together. Each load runs a
 * GenericAsyncTask against the model's user activities manager, 20 items at a time. Its callback
 * hands the items to the adapter and sets the footer from the next cursor. The shared type field
 * is changed only by the header's filter callbacks, so refreshes and load-more pages always follow
 * the last chosen filter.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class OtherProfileActivitiesLoadController implements OtherUserInfoHeaderView.FilterListener {

	public static final String TYPE_ACTIVITIES_ALL = "all";
	public static final String TYPE_ACTIVITIES_POSTS = "post";
	public static final String TYPE_ACTIVITIES_SUBJECT = "subject";
	/**
	 * Holds two names separated by a semicolon, passed to the manager as one type string.
	 */
	public static final String TYPE_ACTIVITIES_CEMMENT = "reply;agree";

	private Activity activity;
	private LoadMoreListView listView;
	private final OtherProfileActivitiesAdapter adapter;
	private final String userId;
	/**
	 * Current filter; only reLoad(String, boolean) replaces it.
	 */
	private String type;
	private final ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
			.getZhiyueModel();
	private final OtherUserInfoHeaderView otherUserInfoHeaderView;

	public OtherProfileActivitiesLoadController(Activity activity,
			LoadMoreListView listView, String userId, String type, User user) {
		this.activity = activity;
		this.listView = listView;
		this.userId = userId;
		this.type = type;
		// The header is handed to the adapter below, so getHeaderView reaches it through the
		// adapter rather than through this field.
		otherUserInfoHeaderView = new OtherUserInfoHeaderView(activity, null);
		otherUserInfoHeaderView.setInfo(user);
		otherUserInfoHeaderView.setFilterListener(this);
		adapter = new OtherProfileActivitiesAdapter(activity,
				new ArrayList<MixFeedItemBvo>(), otherUserInfoHeaderView, user);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If a load-more is still running, a refresh only ends the pull indicator, so two
				// loads never run at the same time from this path.
				if (!isDataLoading()) {
					reLoad(true);
					loadUserInfo(userId);
				} else {
					destroyLoading();
				}
			}

		});
	}

	/**
	 * A failed or empty user lookup is ignored and the header keeps its old info; on success
	 * notifyDataSetChanged redraws the header row.
	 */
	private void loadUserInfo(String userId) {
		new UserInfoLoader(zhiyueModel, userId)
				.setCallback(new UserInfoLoader.Callback() {

					@Override
					public void onBeginLoad() {

					}

					@Override
					public void handle(Exception error, User result) {
						if (error == null && result != null) {
							otherUserInfoHeaderView.setInfo(result);
							adapter.notifyDataSetChanged();
						}
					}

				}).execute();
	}

	/**
	 * The type is stored before loading, so later load-more pages ask for the same filter.
	 */
	public void reLoad(String type, boolean forceRemote) {
		this.type = type;
		loadUserActivities(userId, type, true, forceRemote);
	}

	public void reLoad(boolean forceRemote) {
		loadUserActivities(userId, type, true, forceRemote);
	}

	/**
	 * With isNew true it fetches the first page; with false it fetches the next page and then
	 * reads the whole accumulated list back from the manager, so setData always gets the full
	 * list, not just the new page.
	 */
	private void loadUserActivities(final String userId, final String type,
			final boolean isNew, final boolean forceRemote) {
		new GenericAsyncTask<ItemTypeMetas>() {
			@Override
			protected void query(
					GenericAsyncTask<ItemTypeMetas>.Result result)
					throws Exception {
				if (isNew) {
					// Clearing the manager's cache before the fetch makes the first page replace,
					// rather than join, the cached items.
					if (forceRemote)
						clearData();
					result.result = zhiyueModel.getUserActivitysManager()
							.loadUserActivitiesNew(userId, type, 20);
					result.count = result.result == null ? 0 : result.result
							.size();
				} else {
					result.count = zhiyueModel.getUserActivitysManager()
							.loadUserActivitiesMore(userId, type, 20);
					result.result = zhiyueModel.getUserActivitysManager()
							.getActivities(userId, type);
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ItemTypeMetas>() {
			@Override
			public void onBegin() {
				listView.setLoadingMore();
			}

			@Override
			public void handle(Exception error, ItemTypeMetas result, int count) {
				// The pull indicator is ended on both success and failure.
				destroyRefreshing();
				if (error == null && result != null) {

					setData(result.getItems());

					boolean hasData = result.getItems() != null
							&& result.getItems().size() > 0;
					// A next cursor of 0 or less means the list is complete, so the footer shows
					// no more data.
					boolean hasMore = (result.getLongNext() > 0 ? true : false);

					if (!hasData) {
						// An empty result shows the list's no-data state with blank text and makes
						// the header's empty view visible.
						setNoData("");
						otherUserInfoHeaderView.setEmptyVisible(View.VISIBLE);
					} else {
						resetFooter(hasMore);
						otherUserInfoHeaderView.setEmptyVisible(View.GONE);
					}
				} else {
					Notice.notice(activity,
							activity.getString(R.string.get_fail)
									+ (error != null ? error.getMessage()
											: ""));
					// After a failure the load-more listener is set again, so scrolling to the end
					// retries.
					resetFooter(true);
				}
			}
		}).execute();
	}

	/**
	 * Only ends the refresh indicator; a running load-more is left to finish.
	 */
	private void destroyLoading() {
		destroyRefreshing();
	}

	private void destroyRefreshing() {
		if (isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private boolean isDataLoading() {
		return listView.isLoadingMore();
	}
 
	private boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void setData(List<MixFeedItemBvo> data) {
		adapter.setData(data);
	}

	public void setNoData(String msg) {
		listView.setNoDataText(msg);
		listView.setNoData();
	}

	// clear cached user activities
	public void clearData() {
		zhiyueModel.getUserActivitysManager().clear();
	}

	public void resetFooter(boolean isMore) {
		// When there is nothing more and the adapter is empty, the footer is left unchanged,
		// because the no-data state is already shown.
		if (!isMore) {// not have load more date
			if (adapter != null && adapter.getCount() > 0) {
				listView.setNoMoreData();
			}
		} else {// set a more data is to load

			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

				@Override
				public boolean onLoadMore() {
					boolean doing = false;
					// Returns false while any load or refresh is running, telling the list that no
					// new load started.
					if (!isDataLoading() && !isRefreshing()) {
						doing = true;
						loadUserActivities(userId, type, false, false);
					}
					return doing;
				}
			});
		}
	}

	public View getHeaderView() {
		return adapter.getHeaderView();
	}

	/**
	 * Every filter switch forces a remote reload, which clears the cached activities first.
	 */
	@Override
	public void filterAll() {
		reLoad(TYPE_ACTIVITIES_ALL, true);
	}

	@Override
	public void filterPosts() {
		reLoad(TYPE_ACTIVITIES_POSTS, true);
	}

	@Override
	public void filterComments() {
		reLoad(TYPE_ACTIVITIES_CEMMENT, true);
	}

	@Override
	public void filterSubject() {
		reLoad(TYPE_ACTIVITIES_SUBJECT, true);
	}
}
