/*
 * Holds the latest action message for each order id in memory. Each read, write and removal runs
 * under a read-write lock, so threads can store a result and read it back by order id.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderWxPayResultManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	TreeMap<String, ActionMessage> data = new TreeMap<String, ActionMessage>();

	public void clear() {
		rwLocker.writeLock().lock();
		try {
			if (data != null && data.size() > 0) {
				data.clear();
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Removes one order's message, and an unknown id leaves the map unchanged.
	 */
	public void clear(String orderId) {
		rwLocker.writeLock().lock();
		data.remove(orderId);
		rwLocker.writeLock().unlock();
	}

	public ActionMessage getItem(String orderId) {
		try {
			rwLocker.readLock().lock();
			// Returns null when nothing has been added for the id or it has since been cleared.
			return data.get(orderId);
		} finally {
			rwLocker.readLock().unlock();
		}

	}

	public void addItem(String orderId, ActionMessage actionMessage) {
		rwLocker.writeLock().lock();
		// A second message for the same order id replaces the first.
		data.put(orderId, actionMessage);
		rwLocker.writeLock().unlock();
	}

}
