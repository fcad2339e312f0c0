/*
 * Keeps a map from order id to a status string ("0" or "1", as in Status), filled from the API and
 * read through Status objects. get checks the map first. On a miss it queries the API for that
 * single id, then reads the map again. A read-write lock guards the shared map.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderStatusManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	ZhiyueApi api;
	Map<String, String> status;

	public OrderStatusManager(ZhiyueApi api) {
		this.api = api;
		status = new TreeMap<String, String>();
	}

	public void clear() {
		rwLocker.writeLock().lock();
		status.clear();
		rwLocker.writeLock().unlock();
	}

	/**
	 * Merges the API's answer into the shared map and returns the API's own map. If an exception
	 * is thrown, the shared map itself is returned instead.
	 */
	public Map<String, String> query(List<String> orderIds) {
		Map<String, String> status = null;
		try {
			status = api.orderStatus(orderIds);
			rwLocker.writeLock().lock();
			if (status != null && status.size() > 0) {
				this.status.putAll(status);
			}
			rwLocker.writeLock().unlock();
		} catch (Exception e) {
			status = this.status;
		}
		return status;
	}

	public Status get(String orderId) {
		rwLocker.readLock().lock();
		String status = this.status.get(orderId);
		rwLocker.readLock().unlock();
		if (StringUtils.isNotBlank(status)) {
			return new Status(status);
		}
		List<String> orderIds = new ArrayList<String>();
		orderIds.add(orderId);
		query(orderIds);
		rwLocker.readLock().lock();
		status = this.status.get(orderId);
		rwLocker.readLock().unlock();
		if (StringUtils.isNotBlank(status)) {
			return new Status(status);
		}
		// An id that is still unknown after the query is reported as NONE.
		return new OrderStatusManager.Status("0");
	}

	/**
	 * Only ids already in the map are updated, so set never adds a new entry.
	 */
	public void set(String orderId, boolean val) {
		rwLocker.writeLock().lock();
		if(status.containsKey(orderId)){
			if (val) {
				status.put(orderId, OrderStatusManager.Status.LIKED);
			} else {
				status.put(orderId, OrderStatusManager.Status.NONE);
			}
			
		}
		rwLocker.writeLock().unlock();
	}

	/**
	 * Wraps a status string. isLiked compares it with LIKED, so any other value, including NONE,
	 * reads as not liked.
	 */
	public class Status {
		public static final String NONE = "0";
		public static final String LIKED = "1";

		String val;

		public Status(String val) {
			this.val = val;
		}

		public boolean isLiked() {
			return val.equals(LIKED);
		}
	}
}
