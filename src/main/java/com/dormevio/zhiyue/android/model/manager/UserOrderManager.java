/*
 * Keeps one paged list of a user's order items fetched through ZhiyueApi. loadNew replaces the
 * list starting from cursor "0", loadMore appends the next page using the list's next cursor, and
 * getItems returns the current list. A read-write lock guards the data field across these calls.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class UserOrderManager {

	final ZhiyueApi api;

	public UserOrderManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * Empties the items in place instead of dropping the list, so the stored next cursor is kept.
	 */
	public void clear() {
		rwLocker.writeLock().lock();
		if (data != null && data.getItems() != null) {
			data.getItems().clear();
		}
		rwLocker.writeLock().unlock();
	}

	OrderItemMetas data;
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	public OrderItemMetas getItems() {
		try {
			rwLocker.readLock().lock();
			return data;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public OrderItemMetas loadNew(String userId, String size)
			throws HttpException, DataParserException {

		try {
			rwLocker.writeLock().lock();
			data = api.getUserOrderItems(userId, "0", size);
			return data;
		} finally {
			rwLocker.writeLock().unlock();
		}

	}

	/**
	 * Returns the size of the page just loaded, not the total. With no list yet it falls back to
	 * loadNew, and a next cursor of 0 or below means there is no more, so it returns 0. Example:
	 * 20 items are held and a page of 10 arrives, so it returns 10 and 30 are held.
	 */
	public int loadMore(String userId, String size) throws HttpException,
			DataParserException {

		if (data == null) {
			loadNew(userId, size);
			return data != null ? data.size() : 0;
		} else if (data.getLongNext() <= 0) {
			return 0;
		} else {
			OrderItemMetas r = api.getUserOrderItems(userId, data.getNext(), size);
			try {
				rwLocker.writeLock().lock();
				// A page is merged only when it has items or a further cursor, so an empty final
				// page leaves the old cursor unchanged.
				if (r != null && data != null
						&& (r.size() > 0 || StringUtils.isNotBlank(r.getNext()))) {
					data.getItems().addAll(r.getItems());
					data.setNext(r.getNext());
				}
				return r != null ? r.size() : 0;
			} finally {
				rwLocker.writeLock().unlock();
			}

		}

	}
}
