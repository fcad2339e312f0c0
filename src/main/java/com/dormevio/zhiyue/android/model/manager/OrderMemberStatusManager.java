/*
 * Caches membership status strings per id, fetched through the API, and answers membership lookups
 * from that cache. query fetches a batch of ids and merges any non-empty result into the shared
 * TreeMap under the write lock. get reads under the read lock, and on a miss or blank value
 * fetches that single id through query and reads again, ending with NONE. set only rewrites ids
 * already cached, and clear empties the map.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderMemberStatusManager {
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	ZhiyueApi api;
	Map<String, String> status;

	public OrderMemberStatusManager(ZhiyueApi api) {
		this.api = api;
		status = new TreeMap<String, String>();
	}

	public void clear() {
		rwLocker.writeLock().lock();
		status.clear();
		rwLocker.writeLock().unlock();
	}

	public Map<String, String> query(List<String> ids) {
		Map<String, String> t;
		try {
			t = api.orderMemberStatus(ids);

			rwLocker.writeLock().lock();
			if (t != null && t.size() > 0) {
				status.putAll(t);
			}
			rwLocker.writeLock().unlock();
		} catch (Exception e) {
			// fall back to the cached statuses
			t = status;
		}

		// If the API call throws, t is the cache map itself rather than a copy, so the caller gets
		// every cached id and not just the requested ones.
		return t;
	}

	public class Status {
		public static final String NONE = "0";
		public static final String JOINED = "1";
		String val;

		public Status(String val) {
			this.val = val;
		}

		public boolean isJoined() {
			return val.equals(JOINED);
		}

	}

	public Status get(String id) {
		String val = "";
		rwLocker.readLock().lock();
		String t = status.get(id);
		if (t != null) {
			val = t;
		}
		rwLocker.readLock().unlock();

		if (StringUtils.isNotBlank(val))
			return new Status(val);

		List<String> ids = new ArrayList<String>();
		ids.add(id);
		query(ids);

		rwLocker.readLock().lock();
		t = status.get(id);
		if (t != null) {
			val = t;
		}
		rwLocker.readLock().unlock();

		if (StringUtils.isNotBlank(val))
			return new Status(val);

		return new Status(Status.NONE);
	}

	public void set(String id, boolean joined) {
		rwLocker.writeLock().lock();
		// Ids that were never fetched stay absent here, so a later get still goes to the server
		// for them.
		if (status.containsKey(id)) {
			if (joined)
				status.put(id, Status.JOINED);
			else
				status.put(id, Status.NONE);
		}
		rwLocker.writeLock().unlock();
	}
}
