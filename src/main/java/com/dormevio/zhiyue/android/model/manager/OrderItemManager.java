/*
 * Caches single order items by item id for three minutes and fetches from the API on a miss. Each
 * getOrderItem first sweeps out entries older than EXPIRE_TIME, then checks the cache and stores
 * any fresh copy it fetches. updateOrderItem lets other managers overwrite an entry and restart
 * its clock. data and time change together under the write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderItemManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final Map<String, OrderItemMeta> data = new TreeMap<String, OrderItemMeta>();
	/**
	 * Time in milliseconds at which each key in data was stored; expiry is measured from it.
	 */
	final Map<String, Long> time = new TreeMap<String, Long>();

	final ZhiyueApi api;

	public OrderItemManager(ZhiyueApi api) {
		super();
		this.api = api;
	}

	/**
	 * 1000 * 60 * 3 = 180000 ms, which is three minutes.
	 */
	private static final int EXPIRE_TIME = 1000 * 60 * 3;

	private void clearExpired() {
		try {
			rwLocker.writeLock().lock();
			for (Iterator<Map.Entry<String, Long>> iterator = time.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Long> entry = iterator.next();
				// An entry stored at t is removed once the current time exceeds t + 180000; for
				// example, an entry stored at 0 survives a check at 180000 and goes at 180001.
				boolean needRemove = System.currentTimeMillis() - entry.getValue() > EXPIRE_TIME;
				if (needRemove) {
					data.remove(entry.getKey());
					iterator.remove();

				}
			}

		} catch (Exception e) {

		}

		finally {
			rwLocker.writeLock().unlock();
		}
	}

	private void addToCache(String itemId, OrderItemMeta orderItem) {
		try {
			rwLocker.writeLock().lock();
			data.put(itemId, orderItem);
			time.put(itemId, new Long(System.currentTimeMillis()));
		} catch (Exception e) {

		}

		finally {
			rwLocker.writeLock().unlock();
		}
	}

	private OrderItemMeta findCached(String itemId) {
		try {
			rwLocker.readLock().lock();
			return data.get(itemId);
		} catch (Exception e) {

		}

		finally {
			rwLocker.readLock().unlock();
		}
		return null;
	}

	public OrderItemMeta getOrderItem(String itemId) throws HttpException, DataParserException {
		// Sweeping first means an expired item is never served from the cache.
		clearExpired();
		OrderItemMeta orderItem = findCached(itemId);
		if (orderItem == null) {
			orderItem = api.getOrderItem(itemId);
			if (orderItem != null) {
				addToCache(itemId, orderItem);
			}

		}
		return orderItem;
	}

	/**
	 * Items with a null or blank id are ignored.
	 */
	public void updateOrderItem(OrderItemMeta orderItem) {
		if (orderItem == null || StringUtils.isBlank(orderItem.getItemId())) {
			return;

		}
		addToCache(orderItem.getItemId(), orderItem);
	}

}
