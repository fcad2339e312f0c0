/*
 * Loads pages into one category's list view. A single Task type does both jobs: a first-page load
 * replaces the data and a next-page load appends to it. The shared loading flag drops any request
 * made while a task is running. When a task ends, it hides the progress view, ends the
 * pull-to-refresh, reports to the callback, and then sets the list footer to load more, no data,
 * or no more data.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.SpItemsManager;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Loads the service points of one category through the category's SpItemsManager: the first
 * page on start and on reload (remote when forced), the next page when the list reaches its end.
 * While loading, the progress view shows in place of the refresh button.
 */
public class SpItemListLoader {

	public interface Callback {
		void onNewData(SpItemList list, boolean isAppend);

		void onFail(String error);
	}

	final ZhiyueModel zhiyueModel;
	final LoadMoreListView listView;
	final View refreshButton;
	final View progress;
	final SpCatItem meta;
	final Callback callback;
	boolean loading;

	public SpItemListLoader(ZhiyueModel zhiyueModel, LoadMoreListView listView, View refreshButton, View progress,
			SpCatItem meta, Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.listView = listView;
		this.refreshButton = refreshButton;
		this.progress = progress;
		this.meta = meta;
		this.callback = callback;
		// Pulling the list down always reloads from the server.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reload(true);
			}
		});
		// The first load, made from the constructor, may use local data.
		reload(false);
	}

	SpItemsManager manager() {
		return zhiyueModel.getSpManagers().getSpItemsManagers().grab(meta.getId());
	}

	public void reload(final boolean remote) {
		// The flag is set in onPreExecute, which runs on the calling thread during execute, so a
		// second call made before the first task ends is dropped.
		if (loading) {
			return;
		}
		new Task(false, remote).execute();
	}

	void loadMore() {
		if (loading) {
			return;
		}
		// Next pages always come from the server.
		new Task(true, true).execute();
	}

	class Task extends AsyncTask<Void, Void, SpItemList> {
		final boolean append;
		final boolean remote;
		Exception error;
		/**
		 * Positive when a further page exists, -1 when none does.
		 */
		int more;

		Task(boolean append, boolean remote) {
			this.append = append;
			this.remote = remote;
		}

		@Override
		protected void onPreExecute() {
			loading = true;
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			if (refreshButton != null) {
				refreshButton.setVisibility(View.GONE);
			}
		}

		@Override
		protected SpItemList doInBackground(Void... params) {
			try {
				ContentProviderTemplateMethod.ExcuteTrace trace = new ContentProviderTemplateMethod.ExcuteTrace();
				SpItemsManager manager = manager();
				if (append) {
					// The return value of getMore decides whether another page exists; after it,
					// the manager's list is returned.
					more = manager.getMore(trace);
					return manager.getList();
				}
				SpItemList list = remote ? manager.getNewRemote(trace) : manager.getNew(trace);
				// A null list or a next marker of "-1" means no further page. Any other marker,
				// null included, allows more to load.
				more = list == null || "-1".equals(list.getNext()) ? -1 : 1;
				return list;
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(SpItemList list) {
			loading = false;
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			if (refreshButton != null) {
				refreshButton.setVisibility(View.VISIBLE);
			}
			listView.onRefreshComplete();
			// A null list is a failure even without an exception; the message is then empty.
			if (error != null || list == null) {
				callback.onFail(error != null ? error.getMessage() : "");
				return;
			}
			callback.onNewData(list, append);
			// Example: a first page with 0 items and next "-1" gives more -1 and size 0, so the
			// list shows its no-data state.
			if (more > 0) {
				listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public boolean onLoadMore() {
						loadMore();
						return true;
					}
				});
			} else if (list.size() == 0) {
				listView.setNoData();
			} else {
				listView.setNoMoreData();
			}
		}
	}
}
