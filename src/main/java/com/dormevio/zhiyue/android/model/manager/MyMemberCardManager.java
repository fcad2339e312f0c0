/*
 * Caches the user's member-card order items in one OrderItemMetas and takes a write lock for
 * changes. loadNew returns the cache when it holds items and otherwise fetches remote-first;
 * loadMore appends the next page using the stored next cursor. Joining empties the cached items so
 * that the next loadNew fetches again, and removing deletes the matching item locally once the
 * server answers with code 0.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MyMemberCardManager {

	OrderItemMetas data;
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final ZhiyueApi api;

	public MyMemberCardManager(ZhiyueApi api) {
		super();
		this.api = api;
	}

	/**
	 * Empties the item list but keeps data itself, so getData stays non-null and the next cursor
	 * is retained.
	 */
	public void clear() {
		rwLocker.writeLock().lock();
		if (data != null && data.size() > 0) {
			data.getItems().clear();
		}
		rwLocker.writeLock().unlock();
	}

	public OrderItemMetas loadNew() throws HttpException, DataParserException, IOException, NetworkUnusableException {
		// Checked without the lock; a cache that holds items means no request is made.
		if (data != null && data.size() > 0) {
			return data;
		}
		return loadNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
	}

	private OrderItemMetas loadNew(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		OrderItemMetas tmp = api.myMemberCards(type, null);
		try {
			rwLocker.writeLock().lock();
			// A null response leaves the previous cache in place but is still returned to the
			// caller.
			if (tmp != null) {
				data = tmp;
			}
		} catch (Throwable e) {
			// 缓存失败时仍返回已加载的数据
		} finally {
			rwLocker.writeLock().unlock();
		}
		return tmp;
	}

	public ActionMessage orderJoinMember(String itemId) throws HttpException, DataParserException {
		// The cache is emptied before the request, so this happens even if the call throws.
		clear();
		return api.orderJoinMember(itemId);
	}

	public ActionMessage orderRemoveMember(String itemId) throws HttpException, DataParserException {
		ActionMessage am = api.orderRemoveMember(itemId);
		try {
			rwLocker.writeLock().lock();
			// Only the first item with a matching id is removed; the loop breaks right after the
			// removal instead of going on over the changed list.
			if (am != null && am.getCode() == 0 && data != null && data.size() > 0) {
				List<OrderItemMeta> items = data.getItems();
				for (OrderItemMeta orderItemMeta : items) {
					if (orderItemMeta.getItemId().equals(itemId)) {
						items.remove(orderItemMeta);
						break;
					}
				}
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
		return am;
	}

	public OrderItemMetas getData() {
		return data;
	}

	/**
	 * Returns the number of items just loaded. A next cursor of 0 or below stops paging and
	 * returns 0 without a request.
	 */
	public int loadMore() throws HttpException, DataParserException, IOException, NetworkUnusableException {
		int size = 0;
		OrderItemMetas items = data;
		if (items == null) {
			items = loadNew();
			size = items != null ? items.size() : 0;
		} else if (items.getLongNext() > 0) {
			OrderItemMetas newData = api.myMemberCards(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, items.getNext());
			if (newData != null && newData.size() >= 0) {
				try {
					rwLocker.writeLock().lock();
					// data is read again under the lock, and the page is appended to whatever list
					// it holds at that moment.
					if (data != null) {
						data.getItems().addAll(newData.getItems());
						data.setNext(newData.getNext());
					}
					size = newData.size();
				} catch (Exception e) {
				} finally {
					rwLocker.writeLock().unlock();
				}
			}
		}
		return size;
	}

}
