/*
 * Caches coupon clip pages per shop item (and optional post) and a bounded map of shop details,
 * both read and written under one read-write lock. loadNew fills a key from the server on first
 * use and serves the cached page afterwards. loadMore extends the cached page with the next server
 * page, or falls back to loadNew when nothing is cached. Shop details from each fetched page go
 * into shopMap, which is trimmed toward 50 entries before inserts.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class CouponClipManager {
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/**
	 * Keyed "shopItemId" or "shopItemId_postId", e.g. "12_7" for item 12 and post 7; a blank shop
	 * id never reaches this map.
	 */
	final Map<String, CouponClipMetas> data = new TreeMap<String, CouponClipMetas>();
	/**
	 * Shop details by item id, kept near 50 entries by removeOld.
	 */
	final Map<String, OrderItemMeta> shopMap = new HashMap<String, OrderItemMeta>();
	final ZhiyueApi api;

	/**
	 * constructor
	 */
	public CouponClipManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * A blank shop id makes this a no-op; a blank post id removes only the item-only key, not any
	 * keys that include a post id.
	 */
	public void clear(String shopItemId, String postId) {
		rwLocker.writeLock().lock();
		if (!StringUtils.isBlank(shopItemId)) {
			if (StringUtils.isBlank(postId)) {
				data.remove(shopItemId);
			} else {
				data.remove(shopItemId + "_" + postId);
			}
		}
		rwLocker.writeLock().unlock();
	}

	/**
	 * 从服务器查询最新的coupon的订单信息
	 */
	public CouponClipMetas loadNew(String shopItemId, String postId, String clipNum)
			throws HttpException, DataParserException {
		// A non-empty cached page skips the network call, so callers must clear the key first to
		// force a refresh.
		CouponClipMetas items = getItems(shopItemId, postId);
		if (items != null && items.size() > 0){
			return items;
		}
		// "0" asks for the first page; the cursor for later pages travels on the returned object.
		items = api.getCouponClip(shopItemId, postId, "0", clipNum);
		items.filter();
		items.genHeadline();
		try {
			rwLocker.writeLock().lock();
			// Empty results are not cached, so the next call asks the server again. putItems is
			// called here because it takes no lock of its own and relies on this write lock.
			if (items != null && items.size() > 0) {
				putItems(shopItemId, postId, items);
				addShopInfo(items.getShops());
			}
		} catch (Throwable e) {
			rwLocker.writeLock().unlock();
			return items;
		}
		rwLocker.writeLock().unlock();
		return items;
	}

	private void addShopInfo(List<OrderItemMeta> shops) {
		if (shops == null || shops.size() <= 0) {
			return;
		}
		// The cap is checked once before the whole batch, so a large batch can leave more than 50
		// entries.
		removeOld();
		for (OrderItemMeta t : shops) {
			shopMap.put(t.getItemId(), t);
		}
	}

	public Map<String, OrderItemMeta> getShopMap() {
		return shopMap;
	}

	public OrderItemMeta getShopInfo(String itemId) {
		try {
			rwLocker.readLock().lock();
			return shopMap.get(itemId);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void addShopInfo(String itemId, OrderItemMeta t) {

		try {
			rwLocker.writeLock().lock();
			removeOld();
			shopMap.put(itemId, t);
		} finally {
			rwLocker.writeLock().unlock();
		}

	}

	/**
	 * Evicts whichever entry HashMap iteration yields first, not the oldest, until at most 50
	 * remain; e.g. 53 entries lose 3.
	 */
	private void removeOld() {
		while (shopMap.size() > 50) {
			Map.Entry<String, OrderItemMeta> entry = shopMap.entrySet().iterator()
					.next();
			shopMap.remove(entry.getKey());
		}
	}

	/**
	 * 获得最新的订单
	 */
	public CouponClipMetas getItems(String shopItemId, String postId) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(shopItemId)){
				return null;
			}
			if (StringUtils.isBlank(postId)){
				return data.get(shopItemId);
			}
			return data.get(shopItemId+"_"+postId);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * 保存订单
	 */
	public void putItems(String shopItemId, String postId,
			CouponClipMetas items) {
		if (StringUtils.isBlank(shopItemId)){
			return;
		}
		if (StringUtils.isBlank(postId)){
			data.put(shopItemId, items);
		} else {
			data.put(shopItemId+"_"+postId, items);
		}
	}

	/**
	 * 从服务器读取更多的订单
	 */
	public int loadMore(String shopItemId, String postId, String clipNum)
			throws HttpException, DataParserException {
		int count = 0;
		CouponClipMetas items = getItems(shopItemId, postId);
		// With nothing cached, the first page is loaded and its size returned.
		if (items == null) {
			items = loadNew(shopItemId, postId, clipNum);
			count = items != null ? items.size() : 0;
		} else if (items.getLongNext() > 0) {
			// Fetched outside the lock so the network wait does not block readers.
			CouponClipMetas temp = api.getCouponClip(shopItemId, postId, items.getNext(), clipNum);
			try {
				rwLocker.writeLock().lock();
				// Read again under the write lock because clear may have dropped the key while the
				// request ran; a thread holding the write lock may also take the read lock.
				items = getItems(shopItemId, postId);
				if (items == null) {
					return 0;
				}
				if (temp != null) {
					// A page with no items but a new cursor still advances the cursor.
					if (temp.size() > 0 || StringUtils.isNotBlank(temp.getNext())) {
						items.getItems().addAll(temp.getItems());
						items.setNext(temp.getNext());
						addShopInfo(temp.getShops());
					}
				}
				items.filter();
				// Counts only the newly fetched items, e.g. 20 cached plus 10 fetched returns 10.
				count = temp != null ? temp.size() : 0;
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return count;
	}
}
