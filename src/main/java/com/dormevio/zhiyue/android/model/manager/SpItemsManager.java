/*
 * Caches one category's item list and the like status of its items, loading both through the API.
 * getNew, getNewRemote and getMore run under locker, and each replaces or extends list. Each of
 * them can also refresh statusMap from api.getSpStatus. On the remote paths they copy those
 * statuses into the caller-supplied statusAllMap. getStatus looks in statusAllMap first, then in
 * statusMap, and only then fetches the single id. addLiked and addUnliked write the new status
 * into both maps and persist statusMap through updateSpStatus.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class SpItemsManager {

	static final String TAG = "SpItemsManager";
	/**
	 * Status strings held in both maps; getStatus also returns Unliked when the single-id fetch
	 * gives no map at all.
	 */
	public static final String Unliked = "0";
	public static final String Liked = "1";
	/**
	 * Per-category statuses, null until a fetch returns a map; it is replaced on every list load
	 * and persisted as a whole by addLiked and addUnliked.
	 */
	Map<String, String> statusMap;
	/**
	 * Supplied by the constructor; getStatus consults it first, remote loads merge into it, and
	 * addLiked and addUnliked write to it directly.
	 */
	Map<String, String> statusAllMap;

	SpItemList list;
	/**
	 * Held by getStatus, getNew, getNewRemote and getMore; addLiked, addUnliked and updateItem run
	 * without it.
	 */
	Object locker = new Object();

	final ZhiyueApi api;
	final String catId;

	/**
	 * Selects getNew's path: false serves the cached list or a local-first load, true forces a
	 * remote-first reload followed by the callback.
	 */
	final boolean expired;
	final ItemsCallback callback;

	public interface ItemsCallback {
		void onGetNew(String catId, boolean remote);
	}

	public SpItemsManager(ZhiyueApi api, String catId, boolean expired,
			Map<String, String> statusAllMap, ItemsCallback callback) {
		this.api = api;
		this.catId = catId;
		this.expired = expired;
		this.statusAllMap = statusAllMap;
		this.callback = callback;
	}

	public SpItemList getList() {
		return list;
	}

	public String getStatus(String id) throws NetworkUnusableException,
			IOException, GetClipFailedException, DataParserException, HttpException {
		// Lookup order is statusAllMap, then statusMap, then the API; for example, with
		// statusAllMap holding "a" -> "1", getStatus("a") returns "1" and copies it into statusMap
		// if that map exists, while a blank entry falls through to the next source.
		synchronized (locker) {
			String status = null;
			if (statusAllMap != null) {
				status = statusAllMap.get(id);
				if (StringUtils.isNotBlank(status)) {
					if (statusMap != null)
						statusMap.put(id, status);
					return status;
				}
			}

			// The empty branch means statusMap already has the id; otherwise the else fetches
			// LOCAL_FIRST for just this id, passing the id where other calls pass catId.
			if (statusMap != null && statusMap.get(id) != null)
				;
			else {
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(id);
				Map<String, String> statusMap2 = api.getSpStatus(
						ExcuteType.LOCAL_FIRST, id, ids);
				// A null fetch is not cached, so the next call asks again; the final get can still
				// return null if the fetched map lacks the id.
				if (statusMap2 == null)
					return Unliked;
				if (statusMap == null)
					statusMap = statusMap2;
				else
					statusMap.putAll(statusMap2);
			}
			return statusMap.get(id);
		}
	}

	/**
	 * Wraps the single getStatus result in a new one-entry map.
	 */
	public Map<String, String> getStatusMap(String id)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		String status = getStatus(id);
		Map<String, String> map = new HashMap<String, String>();
		map.put(id, status);
		return map;
	}

	/**
	 * The category status file is rewritten only once statusMap has been loaded; statusAllMap is
	 * updated in every case.
	 */
	public void addLiked(String id) throws JsonFormaterException, IOException {
		if (statusMap != null) {
			statusMap.put(id, Liked);
			api.updateSpStatus(catId, statusMap);
		}
		statusAllMap.put(id, Liked);
	}

	public void addUnliked(String id) throws JsonFormaterException, IOException {
		if (statusMap != null) {
			statusMap.put(id, Unliked);
			api.updateSpStatus(catId, statusMap);
		}
		statusAllMap.put(id, Unliked);
	}

	public SpItemList getNew(ExcuteTrace status)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			// Non-expired path: a non-empty cached list is returned without any API call, and an
			// empty or null one triggers a local-first load of page "0".
			if (expired == false) {
				if (list != null && list.size() > 0)
					return list;
				list = api.getSpItemList(ExcuteType.LOCAL_FIRST, status, catId,
						"0");
				if (list != null && list.size() > 0) {
					// Statuses loaded here stay in statusMap and are not merged into statusAllMap,
					// unlike the remote paths.
					statusMap = api.getSpStatus(ExcuteType.LOCAL_FIRST, catId,
							list.getIds());
				}
			} else {
				list = api.getSpItemList(ExcuteType.REMOTE_FIRST, status,
						catId, "0");
				if (list != null && list.size() > 0) {
					statusMap = api.getSpStatus(ExcuteType.REMOTE_FIRST, catId,
							list.getIds());
					if (statusMap != null) {
						statusAllMap.putAll(statusMap);
					}
				}
				// The callback fires only on the expired path, always with remote set to true.
				if (callback != null) {
					callback.onGetNew(catId, true);
				}
			}
			return list;
		}
	}

	/**
	 * Always loads remote-first, ignoring the cache; the callback receives the expired flag as its
	 * remote argument.
	 */
	public SpItemList getNewRemote(ExcuteTrace status)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			list = api.getSpItemList(ExcuteType.REMOTE_FIRST, status, catId,
					"0");
			if (list != null && list.size() > 0) {
				statusMap = api.getSpStatus(ExcuteType.REMOTE_FIRST, catId,
						list.getIds());
				if (statusMap != null) {
					statusAllMap.putAll(statusMap);
				}
			}
			if (callback != null) {
				callback.onGetNew(catId, expired);
			}
			return list;
		}
	}

	/**
	 * Returns -1 when the stored next cursor is "-1", 0 when the page is null or has no items,
	 * otherwise the number of items appended; for example, 20 cached items with next "p2" and a
	 * 10-item page give a 30-item list and return 10. With no list yet it loads page "0" and
	 * returns that page's size.
	 */
	public int getMore(ExcuteTrace status) throws NetworkUnusableException,
			IOException, GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			int size = 0;
			if (list == null) {
				list = api.getSpItemList(ExcuteType.REMOTE_FIRST, status,
						catId, "0");
				size = list == null ? 0 : list.size();
			} else {
				if ("-1".equals(list.getNext()))
					size = -1;
				else {
					SpItemList list2 = api.getSpItemList(ExcuteType.REMOTE_ONLY,
							status, catId, list.getNext());
					if ((list2 == null) || (list2.getItems() == null))
						size = 0;
					else {
						// Appends in place and advances the cursor; statuses are then re-fetched
						// for the whole merged list, not only for the new page.
						list.getItems().addAll(list2.getItems());
						list.setNext(list2.getNext());

						if (list != null && list.size() > 0) {
							statusMap = api.getSpStatus(
									ExcuteType.REMOTE_FIRST, catId,
									list.getIds());
							if (statusMap != null) {
								statusAllMap.putAll(statusMap);
							}
						}

						size = list2.size();
					}
				}
			}
			return size;
		}
	}

	/**
	 * Replaces the first item whose id matches and rewrites the stored list; a null item or an
	 * empty list returns at once.
	 */
	public void updateItem(SpItem item) throws JsonFormaterException,
			IOException {
		if (item == null || list == null || list.size() <= 0)
			return;

		// Only persist when a matching item was replaced
		for (SpItem spItem : list.getItems()) {
			if (spItem == null || spItem.getId().equals(item.getId()) == false)
				continue;
			// indexOf finds the first equal element; break ends the loop after that single
			// replacement and write.
			int index = list.getItems().indexOf(spItem);
			list.getItems().set(index, item);
			api.updateSpItemList(catId, list);
			break;
		}
	}
}
