/*
 * Holds one paged list of liked order items and passes like and unlike calls to the API. loadNew
 * replaces the list with the first page from cursor "0", and loadMore appends the page after the
 * given list's next cursor. clear empties the items but keeps the list object. The like and unlike
 * calls do not touch the cached list.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderLikeManager {

	/** 读写锁 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	OrderItemMetas data;

	final ZhiyueApi api;

	public OrderLikeManager(ZhiyueApi api) {
		super();
		this.api = api;
	}

	public void clear() {
		try {
			rwLocker.writeLock().lock();
			if (data != null && data.getItems() != null) {
				data.getItems().clear();
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public OrderItemMetas getData() {
		return data;
	}

	/**
	 * Always asks the server and stores whatever comes back, even null or empty, and holds the
	 * write lock for the whole request.
	 */
	public OrderItemMetas loadNew(String size) throws HttpException, DataParserException {

		try {
			rwLocker.writeLock().lock();
			data = api.orderLiked("0", size);
			return data;
		} finally {
			rwLocker.writeLock().unlock();
		}

	}

	/**
	 * Returns the size of the fetched page, or the whole list size after a first load when metas
	 * is null. A page is merged only when a list is already held and the page has items or a
	 * non-blank next cursor, so an empty page can still advance the cursor. No request is made
	 * unless getLongNext() is above zero.
	 */
	public int loadMore(OrderItemMetas metas, String size) throws HttpException, DataParserException {
		if (metas == null) {
			loadNew(size);
			return data != null ? data.size() : 0;
		} else {

			if (metas.getLongNext() > 0) {
				OrderItemMetas temp = api.orderLiked(metas.getNext(), size);
				try {
					rwLocker.writeLock().lock();
					if (temp != null && data != null && (temp.size() > 0 || StringUtils.isNotBlank(temp.getNext()))) {
						data.getItems().addAll(temp.getItems());
						data.setNext(temp.getNext());
					}
					return temp != null ? temp.size() : 0;
				} finally {
					rwLocker.writeLock().unlock();
				}
			} else {
				return 0;
			}
		}

	}

	public ActionMessage orderLike(String itemId) throws HttpException, DataParserException {
		return api.orderLike(itemId);
	}

	public ActionMessage orderUnlike(String itemId) throws HttpException, DataParserException {
		return api.orderUnlike(itemId);
	}

}
