/*
 * Caches paged user activity lists in memory, keyed by user id and type, and fills them from
 * ZhiyueApi. loadUserActivitiesNew returns the cached entry or fetches the first page from offset
 * 0. loadUserActivitiesMore then fetches from the cached next offset and appends to that same
 * cached object, so a first load must come before any appending.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;

public class UserActivitysManager {

	/**
	 * Maps key(userId, type) to the pages accumulated so far; for example, user "7" with type
	 * "post" is stored under "useractivities_7_post".
	 */
	Map<String, ItemTypeMetas> activitiesCache;

	public UserActivitysManager() {
		activitiesCache = new TreeMap<String, ItemTypeMetas>();
	}

	public ItemTypeMetas loadUserActivitiesNew(String userId, String type,
			int size) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		ItemTypeMetas metas = getActivities(userId, type);
		// An empty cached entry counts as a miss and is refetched from offset 0. An empty remote
		// result is not stored, so the next call fetches again.
		if (metas == null || metas.size() <= 0) {
			metas = ZhiyueApi.getInstance().getUserActivitys(userId, type, 0L,
					size);
			if (metas != null && metas.size() > 0) {
				putActivities(userId, type, metas);
			}
		}
		return metas;
	}

	public int loadUserActivitiesMore(String userId, String type, int size)
			throws HttpException, IOException, DataParserException,
			NetworkUnusableException {
		// Stays 0 when nothing was cached (the first page is loaded but not counted) or when the
		// next offset is not positive.
		int resultDatas = 0;
		ItemTypeMetas cache = getActivities(userId, type);
		if (cache == null) {
			loadUserActivitiesNew(userId, type, size);
		} else {
			// A next offset of 0 or below means there is no further page, so no request is made.
			if (cache.getLongNext() > 0) {
				ItemTypeMetas tmpMetas = ZhiyueApi.getInstance()
						.getUserActivitys(userId, type, cache.getLongNext(),
								size);
				// Re-reads the entry after the network call so the append goes to whatever is
				// cached at that point.
				cache = getActivities(userId, type);
				// 追加到缓存中
				if (tmpMetas != null) {
					cache.getItems().addAll(tmpMetas.getItems());
					cache.setNext(tmpMetas.getNext());
					putActivities(userId, type, cache);
				}
				// Returns the total cached item count after appending, not just the size of the
				// new page.
				resultDatas=cache!=null?cache.size():0;
			}

		}
		return resultDatas;
	}

	/**
	 * 从缓存中获取用户动态
	 */
	public ItemTypeMetas getActivities(String userId, String type) {

		if (StringUtils.isBlank(key(userId, type))) {
			return null;
		}
		return activitiesCache.get(key(userId, type));
	}

	/**
	 * 放入缓存
	 */
	public void putActivities(String userId, String type,
			ItemTypeMetas itemTypeMetas) {
		if (!StringUtils.isBlank(key(userId, type))) {
			activitiesCache.put(key(userId, type), itemTypeMetas);
		}

	}

	/**
	 * 清除缓存
	 */
	public void clean(String userId, String type) {
		if (!StringUtils.isBlank(key(userId, type))) {
			activitiesCache.remove(key(userId, type));
		}

	}

	public void clear() {
		activitiesCache.clear();
	}

	/**
	 * 缓存关键字
	 */
	private String key(String userId, String type) {
		return "useractivities_" + userId + "_" + type;
	}
}
