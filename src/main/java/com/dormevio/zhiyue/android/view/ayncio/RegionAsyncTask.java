/*
 * Loads, pages, searches and selects portal regions through the model's PortalRegionListManager.
 * Each call starts one AsyncTask that talks to the manager in doInBackground and reports to a
 * callback in onPostExecute. List and search tasks pack their outcome into a holder with items,
 * count and any caught exception, so errors reach the callback instead of being thrown. The
 * single-region calls swallow exceptions and report null. Paging state lives in the manager:
 * loadNew starts a list and loadMore extends it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class RegionAsyncTask {

	/**
	 * Page size sent with every list and search request, passed to the manager as text.
	 */
	final static int REGION_ITEM_SIZE_INT = 30;
	final static String REGION_ITEM_SIZE = String
			.valueOf(REGION_ITEM_SIZE_INT);

	final ZhiyueModel zhiyueModel;
	final ZhiyueApplication application;

	public RegionAsyncTask(ZhiyueModel zhiyueModel, ZhiyueApplication application) {
		this.zhiyueModel = zhiyueModel;
		this.application = application;
	}

	public void loadNewPortalRegions(String appId, String lbs,
			PortalRegionListCallback callback, boolean remote) {
		// With remote true the manager is cleared before the first page loads.
		new PortalRegionListTask(appId, lbs, null, true, remote)
				.setCallback(callback).execute();
	}

	public void loadMorePortalRegions(String appId, String lbs,
			PortalRegions old, PortalRegionListCallback callback) {
		// Hands over the caller's current list so the manager can continue from it, and never
		// clears.
		new PortalRegionListTask(appId, lbs, old, false, false)
				.setCallback(callback).execute();
	}

	public void searchPortalRegions(String keyWord, String appId,
			String deviceId, String lbs, PortalRegionSearchCallback callback) {
		new PortalRegionSearchTask(keyWord, appId, deviceId, lbs).setCallback(
				callback).execute();
	}
	
	
	/**
	 * Any exception from the manager is dropped, so the callback gets null both on failure and
	 * when the manager returns null.
	 */
	public void portalSetRegion(final String regionId,final PortalRegionCallback callback){
		    new AsyncTask<Void, Void, PortalRegion>() {
				@Override
				protected PortalRegion doInBackground(Void... params) {
					PortalRegion portalRegion = null;
					PortalRegionListManager listManager = zhiyueModel
							.getPortalRegionListManager();
					try {
						portalRegion = listManager.portalSetRegion(regionId);
					} catch (Exception e) {

					}
				
					return portalRegion;
				}

				@Override
				protected void onPostExecute(final PortalRegion portalRegion) {
					super.onPostExecute(portalRegion);
					if (callback != null) {
						callback.handle(portalRegion);
					}
				}
			}.execute();
	}

	/**
	 * Runs the startup request with a null argument and discards its result and any exception,
	 * with no callback.
	 */
	public void portalStartup() {
		new AsyncTask<Void, Void, PortalStartup>() {
			@Override
			protected PortalStartup doInBackground(Void... params) {
				PortalStartup startup = null;
				try {
					PortalRegionListManager listManager = zhiyueModel
							.getPortalRegionListManager();
					startup = listManager.portalStartup(null);
				} catch (Exception e) {

				}
				return startup;
			}
		}.execute();
	}

	public void getPortalRegion(final PortalRegionCallback callback) {
		new AsyncTask<Void, Void, PortalRegion>() {
			@Override
			protected PortalRegion doInBackground(Void... params) {
				PortalRegion portalRegion = null;
				PortalRegionListManager listManager = zhiyueModel
						.getPortalRegionListManager();

				// A locally stored selection wins: it is returned at once while a separate startup
				// task runs. Without one, this task waits on the startup request and takes its
				// region, which is null if startup or its region is missing or the call throws.
				portalRegion = listManager.getSelectedRegionLocal();

				if (portalRegion != null) {
					portalStartup();
				} else {
					try {
						PortalStartup startup = listManager
								.portalStartup(null);
						if (startup != null && startup.getRegion() != null) {
							portalRegion = startup.getRegion();
						} else {
							portalRegion = null;
						}
					} catch (Exception e) {
					}

				}
				return portalRegion;
			}

			@Override
			protected void onPostExecute(final PortalRegion portalRegion) {
				super.onPostExecute(portalRegion);
				if (callback != null) {
					callback.handle(portalRegion);
				}
			}
		}.execute();
	}

	private class PortalRegionSearchTask extends
			AsyncTask<Void, Void, PortalRegionSearchResult> {

		String appId;
		String keyWord;
		String deviceId;
		String lbs;
		PortalRegionSearchCallback callback;

		private PortalRegionSearchTask(String keyWord, String appId,
				String deviceId, String lbs) {
			this.keyWord = keyWord;
			this.appId = appId;
			this.deviceId = deviceId;
			this.lbs = lbs;
		}

		public PortalRegionSearchTask setCallback(
				PortalRegionSearchCallback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPostExecute(final PortalRegionSearchResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				// hasMore is true only when a result exists and its getLongNext is positive, so a
				// failed search with a null result gives false.
				boolean hasMore = (result.result != null ? result.result
						.getLongNext() > 0 ? true : false : false);
				callback.handle(result.e, result.result, result.count, hasMore);
			}
		}

		@Override
		protected PortalRegionSearchResult doInBackground(Void... params) {
			PortalRegionSearchResult result = new PortalRegionSearchResult();
			try {
				result.result = zhiyueModel.getPortalRegionListManager().search(
						keyWord, appId, application.getDeviceId_2(), lbs,
						REGION_ITEM_SIZE);
				// A null result counts as zero items, and on exception count keeps its default of
				// 0.
				result.count = result.result == null ? 0 : result.result.size();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
	}

	/**
	 * Carries a search outcome from doInBackground to onPostExecute; e is set only when the search
	 * threw.
	 */
	class PortalRegionSearchResult {
		int count;
		Exception e;
		PortalRegions result;
	}

	public interface PortalRegionSearchCallback {

		/**
		 * Called from onPreExecute, before the background work starts.
		 */
		void onBegin();

		void handle(Exception e, PortalRegions result, int count,
				boolean hasMore);
	}

	private class PortalRegionListTask extends
			AsyncTask<Void, Void, PortalRegionListResult> {

		String appId;
		String lbs;

		boolean isNew;
		PortalRegions old;
		PortalRegionListCallback callback;
		boolean remote;

		private PortalRegionListTask(String appId, String lbs,
				PortalRegions old, boolean isNew, boolean remote) {
			this.appId = appId;
			this.old = old;
			this.isNew = isNew;
			this.remote = remote;
			this.lbs = lbs;
		}

		public PortalRegionListTask setCallback(
				PortalRegionListCallback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPostExecute(final PortalRegionListResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				boolean hasMore = (result.result != null ? result.result
						.getLongNext() > 0 ? true : false : false);
				callback.handle(result.e, result.result, result.count, hasMore);
			}
		}

		@Override
		protected PortalRegionListResult doInBackground(Void... params) {
			PortalRegionListResult result = new PortalRegionListResult();
			try {
				if (isNew) {
					// Clearing happens only for a fresh load with remote set, as in
					// loadNewPortalRegions(..., true).
					if (remote) {
						zhiyueModel.getPortalRegionListManager().clear();
					}
					result.result = zhiyueModel.getPortalRegionListManager()
							.loadNew(appId, application.getDeviceId_2(), lbs,
									REGION_ITEM_SIZE);
					result.count = result.result == null ? 0
							: result.result.size();
				} else {
					// Here count is whatever loadMore returns, while result is the manager's whole
					// item list from getItems, not just the new page.
					result.count = zhiyueModel.getPortalRegionListManager()
							.loadMore(appId, application.getDeviceId_2(), lbs,
									old, REGION_ITEM_SIZE);
					result.result = zhiyueModel.getPortalRegionListManager()
							.getItems();
				}
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
	}

	/**
	 * Plays the same role as the search holder. When an exception is caught, e is set and result
	 * stays null.
	 */
	class PortalRegionListResult {
		int count;
		Exception e;
		PortalRegions result;
	}

	public interface PortalRegionListCallback {

		void onBegin();

		void handle(Exception e, PortalRegions result, int count,
				boolean hasMore);
	}

	public interface PortalRegionCallback {

		/**
		 * Receives null when the region could not be obtained.
		 */
		void handle(PortalRegion result);

	}

}
