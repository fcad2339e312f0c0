/*
 * Keeps one cached, paged list of the order items the user has published, plus cached order
 * defaults, and mirrors server-side changes into that list. Create, update, remove, member-open
 * and payment-switch calls go to the API first and then patch the cached item whose item id
 * matches. Updates and simple creates also push the result into the shared OrderItemManager, so
 * single-item lookups see it. loadNew and loadMore build the list from cursor "0" onward, and
 * clear drops it so the next loadNew fetches afresh.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderDefinedListManager {

	final ZhiyueApi api;
	/** 读写锁 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	/**
	 * The cached published list, null until the first non-empty load or added item; its next
	 * cursor drives loadMore.
	 */
	OrderItemMetas items;

	/**
	 * Order defaults, stored only when a fetched value has entries.
	 */
	OrderDefaultsMeta orderDefaultsMeta;

	/**
	 * Shared single-item cache that receives the items created or updated here.
	 */
	OrderItemManager orderItemManager;

	public OrderDefinedListManager(ZhiyueApi api, OrderItemManager orderItemManager) {
		super();
		this.api = api;
		this.orderItemManager = orderItemManager;
	}

	public void clear() {
		try {
			rwLocker.writeLock().lock();
			items = null;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Returns the cached list when it has items. Otherwise it fetches the first page from cursor
	 * "0" and caches it only when it is non-empty, so an empty result is returned but the next
	 * call asks the server again.
	 */
	public OrderItemMetas loadNew(String size) throws HttpException, DataParserException {
		if (items != null && items.size() > 0) {
			return items;
		}

		OrderItemMetas temp = api.getOrderItems("0", size);
		try {
			rwLocker.writeLock().lock();
			if (temp != null && temp.size() > 0) {
				items = temp;
			}
		} finally {

			rwLocker.writeLock().unlock();
		}
		return temp;
	}

	public OrderItemMetas getItems() {
		try {

			rwLocker.readLock().lock();
			return items;
		} finally {

			rwLocker.readLock().unlock();
		}
	}

	/**
	 * 发布订餐
	 * 
	 * @param openTime
	 *            开始时间
	 * @param closeTime
	 *            结束时间
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public OrderItemMeta submitNewItem(String name, String tel, String qq, String email, String address, String memo,
			String fieldName, String title, String desc, String imageId, String clipId, String tagId, String openTime,
			String closeTime, String msg, String pics, String lat, String lng) throws HttpException,
			DataParserException {

		// Calls the same orderSimpleCreate as submitNewSimpleItem; this method adds the item to
		// the cached list but does not pass it to OrderItemManager.
		OrderItemMeta orderItem = api.orderSimpleCreate(name, tel, qq, email, address, memo, fieldName, title, desc,
				imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		addItem(orderItem);
		return orderItem;
	}

	/**
	 * 发布简单订餐
	 */
	public OrderItemMeta submitNewSimpleItem(String name, String tel, String qq, String email, String address,
			String memo, String field, String title, String desc, String imageId, String clipId, String tagId,
			String openTime, String closeTime, String msg, String pics, String lat, String lng) throws HttpException,
			DataParserException {

		OrderItemMeta orderItem = api.orderSimpleCreate(name, tel, qq, email, address, memo, field, title, desc,
				imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		addItem(orderItem);
		// Also stores the new item in the single-item cache, so a later getOrderItem returns it
		// without a request.
		orderItemManager.updateOrderItem(orderItem);
		return orderItem;
	}

	/**
	 * Puts the new item at the head of a fresh list, followed by the cached items, and then swaps
	 * that list in under the write lock. The fresh list keeps the old next cursor, and when no
	 * list was cached the cursor is set to "-1".
	 */
	public void addItem(OrderItemMeta newItem) {
		// Building the new list before taking the lock means readers keep seeing the old list
		// until the single reference assignment.
		OrderItemMetas temp = new OrderItemMetas(null);
		temp.getItems().add(newItem);
		if (items != null) {
			temp.getItems().addAll(items.getItems());
			temp.setNext(items.getNext());

		} else {
			temp.setNext("-1");
		}
		try {
			rwLocker.writeLock().lock();
			items = temp;
		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * 修改订餐
	 * 
	 * @param openTime
	 *            开始时间
	 * @param closeTime
	 *            结束时间
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public OrderItemMeta submitUpdateSimpleItem(String name, String tel, String qq, String email, String address,
			String memo, String fieldName, String title, String desc, String itemId, String imageId, String clipId,
			String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng)
			throws HttpException, DataParserException {

		OrderItemMeta orderItem = api.orderSimpleUpdate(name, tel, qq, email, address, memo, fieldName, title, desc,
				itemId, imageId, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);

		// Patches the cached copy in place, then refreshes the single-item cache with the server's
		// version.
		updateItem(orderItem);
		orderItemManager.updateOrderItem(orderItem);

		return orderItem;
	}

	/**
	 * Finds the first cached item with the same item id and copies the given item's fields into it
	 * with assgin. Nothing changes when no list is cached or no id matches.
	 */
	public void updateItem(OrderItemMeta orderItem) {
		OrderItemMetas metas = getItems();
		if (metas == null || metas.getItems() == null) {
			return;
		}
		OrderItemMeta temp;
		try {
			rwLocker.writeLock().lock();
			for (Iterator iterator = metas.getItems().iterator(); iterator.hasNext();) {
				temp = (OrderItemMeta) iterator.next();
				if (temp != null && temp.getItemId().equals(orderItem.getItemId())) {
					temp.assgin(orderItem);
					break;
				}
			}
		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	public OrderRemoveMeta removeItem(String itemId, String withdraw) throws HttpException, DataParserException {
		// The server is called before the cache is touched. The cached item is dropped only when
		// the result code is "0"; any other result leaves the list as it is.
		OrderRemoveMeta orderRemoveMeta = api.removeOrderItem(itemId, withdraw);
		OrderItemMetas metas = getItems();
		if (metas == null || metas.getItems() == null) {
			return orderRemoveMeta;
		}
		OrderItemMeta temp;
		try {
			rwLocker.writeLock().lock();
			if (orderRemoveMeta != null && "0".equals(orderRemoveMeta.getResult())) {

				for (Iterator iterator = metas.getItems().iterator(); iterator.hasNext();) {
					temp = (OrderItemMeta) iterator.next();
					if (temp != null && temp.getItemId().equals(itemId)) {
						// Removing through the iterator keeps the loop from throwing
						// ConcurrentModificationException while it walks the list.
						iterator.remove();
						break;
					}
				}
			}
		} finally {

			rwLocker.writeLock().unlock();
		}

		return orderRemoveMeta;
	}

	/**
	 * Searches the list by item id under the read lock, returning null when no list is cached or
	 * no item matches.
	 */
	public OrderItemMeta findOrderItem(String itemId) {
		try {
			rwLocker.readLock().lock();
			if (items == null) {
				return null;
			}
			for (Iterator<OrderItemMeta> iterator = items.getItems().iterator(); iterator.hasNext();) {
				OrderItemMeta meta = iterator.next();
				if (meta != null && meta.getItemId().equals(itemId)) {
					return meta;
				}
			}
			return null;

		} finally {

			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Returns how many items the fetched page held. With neither a cached list nor a given list,
	 * it loads the first page and returns the whole size. Otherwise, while getLongNext() on metas
	 * is above zero, it asks for the page after metas' cursor and appends it when the page has
	 * items or a non-blank next cursor, so an empty page can still move the cursor. Any exception
	 * while merging returns 0.
	 */
	public int loadMore(OrderItemMetas metas, String size) throws HttpException, DataParserException {
		if (items == null && metas == null) {
			items = loadNew(size);
			return items != null ? items.size() : 0;
		}

		else {
			if (metas.getLongNext() > 0) {
				OrderItemMetas temp = api.getOrderItems(metas.getNext(), size);
				try {
					rwLocker.writeLock().lock();
					if (temp != null && (temp.size() > 0 || StringUtils.isNotBlank(temp.getNext()))) {
						items.getItems().addAll(temp.getItems());
						items.setNext(temp.getNext());
					}
					return temp != null ? temp.size() : 0;
				} catch (Exception e) {
					return 0;
				} finally {

					rwLocker.writeLock().unlock();
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Opens membership for an order on the server, then copies the returned item into the cached
	 * item whose id equals orderId. A null result leaves the cache alone and is returned as is.
	 */
	public OrderItemMeta orderOpenMember(String orderId, String remark) throws HttpException, DataParserException {

		OrderItemMeta orderMembers = api.orderOpenMember(orderId, remark);
		if (orderMembers != null) {
			OrderItemMetas metas = getItems();
			if (metas == null || metas.getItems() == null) {
				return orderMembers;
			}
			OrderItemMeta temp;
			try {
				rwLocker.writeLock().lock();
				for (Iterator iterator = metas.getItems().iterator(); iterator.hasNext();) {
					temp = (OrderItemMeta) iterator.next();
					if (temp != null && temp.getItemId().equals(orderId)) {
						temp.assgin(orderMembers);
						break;
					}
				}
			} finally {

				rwLocker.writeLock().unlock();
			}
		}
		return orderMembers;
	}

	/**
	 * Returns the cached defaults when they have entries, checked under the read lock. The read
	 * lock is released before the write lock is taken, because a ReentrantReadWriteLock cannot
	 * upgrade a held read lock to a write lock.
	 */
	public OrderDefaultsMeta getOrderDefaults() throws DataParserException, HttpException {
		try {

			rwLocker.readLock().lock();
			boolean needLoad = orderDefaultsMeta == null || orderDefaultsMeta.size() <= 0;
			if (!needLoad) {
				return orderDefaultsMeta;
			}
		} finally {

			rwLocker.readLock().unlock();
		}

		try {

			rwLocker.writeLock().lock();
			// Holding the write lock across the request makes other callers of this manager's
			// locks wait until the fetch finishes.
			OrderDefaultsMeta temp = api.getOrderDefaults();
			if (temp != null && temp.size() > 0) {
				orderDefaultsMeta = temp;
			}
			return temp;
		} finally {

			rwLocker.writeLock().unlock();
		}

	}

	/**
	 * 
	 * @param itemId
	 *            订餐id
	 * @param isOn
	 *            是否开启在线支付
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ActionMessage orderSetOnlinePay(String itemId, boolean isOn) throws HttpException, DataParserException {
		// After a non-null reply, records the setting in the matching cached item's params map
		// under "pay", as "1" for on and "0" for off, and creates the map if it is absent.
		ActionMessage actionMessage = api.orderSetOnlinePay(itemId, isOn);
		if (actionMessage != null) {
			OrderItemMetas metas = getItems();
			if (metas == null || metas.getItems() == null) {
				return actionMessage;
			}
			OrderItemMeta temp;
			try {
				rwLocker.writeLock().lock();
				for (Iterator iterator = metas.getItems().iterator(); iterator.hasNext();) {
					temp = (OrderItemMeta) iterator.next();
					if (temp != null && temp.getItemId().equals(itemId)) {
						if (temp.getParams() == null) {
							temp.setParams(new TreeMap<String, String>());
						}
						temp.getParams().put("pay", isOn ? "1" : "0");
						break;
					}
				}
			} finally {

				rwLocker.writeLock().unlock();
			}
		}
		return actionMessage;
	}

	/**
	 * 
	 * @param itemId
	 *            订餐id
	 * @param isOn
	 *            是否开启货到付款
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ActionMessage orderSetCashPay(String itemId, boolean isOn) throws HttpException, DataParserException {
		// Follows the same flow as orderSetOnlinePay: after a non-null reply, the matching cached
		// item's params get "pay" set to "1" or "0".
		ActionMessage actionMessage = api.orderSetCashPay(itemId, isOn);
		if (actionMessage != null) {
			OrderItemMetas metas = getItems();
			if (metas == null || metas.getItems() == null) {
				return actionMessage;
			}
			OrderItemMeta temp;
			try {
				rwLocker.writeLock().lock();
				for (Iterator iterator = metas.getItems().iterator(); iterator.hasNext();) {
					temp = (OrderItemMeta) iterator.next();
					if (temp != null && temp.getItemId().equals(itemId)) {
						if (temp.getParams() == null) {
							temp.setParams(new TreeMap<String, String>());
						}
						temp.getParams().put("pay", isOn ? "1" : "0");
						break;
					}
				}
			} finally {

				rwLocker.writeLock().unlock();
			}
		}
		return actionMessage;
	}

}
