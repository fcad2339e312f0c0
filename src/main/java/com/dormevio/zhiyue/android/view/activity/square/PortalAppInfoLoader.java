/*
 * Runs each portal app query in a background task and gives the outcome to a callback on the main
 * thread, calling beforeLoad first. Each public method supplies only the query. The base Task
 * catches any exception into Result.e, so handle still gets a Result on failure and must check e
 * first.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;

/**
 * 应用广场列表的加载：先读本地、下拉刷新、加载更多，都经 PortalAppsManager 在后台完成。
 */
public class PortalAppInfoLoader {
	/**
	 * The page size, passed to the manager as text.
	 */
	static final String PAGE_COUNT = "20";

	public interface Callback {
		void beforeLoad();

		void handle(Result result);
	}

	public static class Result {
		public Exception e;
		/** 第一页（刷新或本地优先时） */
		public PortalApps apps;
		/** 加载更多新增的条数 */
		public int newCount;
	}

	final PortalAppsManager portalAppsManager;

	public PortalAppInfoLoader(PortalAppsManager portalAppsManager) {
		this.portalAppsManager = portalAppsManager;
	}

	public void loadLocalFirst(Callback callback) {
		// Only the execution type differs between loadLocalFirst (LOCAL_FIRST) and refresh
		// (REMOTE); both fill apps.
		loadNew(ExcuteType.LOCAL_FIRST, callback);
	}

	public void refresh(Callback callback) {
		loadNew(ExcuteType.REMOTE, callback);
	}

	private void loadNew(final ExcuteType type, Callback callback) {
		new Task(callback) {
			@Override
			void query(Result result) throws Exception {
				result.apps = portalAppsManager.getNew(type, PAGE_COUNT);
			}
		}.execute();
	}

	public void loadMore(Callback callback) {
		new Task(callback) {
			@Override
			void query(Result result) throws Exception {
				// Load more sets only newCount; apps stays null in this case.
				result.newCount = portalAppsManager.getMore(PAGE_COUNT);
			}
		}.execute();
	}

	private abstract static class Task extends AsyncTask<Void, Void, Result> {
		final Callback callback;

		Task(Callback callback) {
			this.callback = callback;
		}

		abstract void query(Result result) throws Exception;

		@Override
		protected void onPreExecute() {
			// The callback may be null; the query still runs.
			if (callback != null) {
				callback.beforeLoad();
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = new Result();
			try {
				query(result);
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (callback != null) {
				callback.handle(result);
			}
		}
	}
}
