/*
 * Caches coupon lists per shop item and status, fetched on first request and then kept in step
 * with local create, update and remove calls so the list need not be reloaded. Each server call
 * runs first, and the cache is patched afterwards only if a list for the matching key is held. Map
 * reads go through getItems under the read lock; changes take the write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class CouponListManager {
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/**
	 * Keyed by getKey; empty server results are never stored.
	 */
	final Map<String, CouponItemMetas> data = new TreeMap<String, CouponItemMetas>();
	final ZhiyueApi api;

	/**
	 * constructor
	 */
	public CouponListManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * Plain concatenation, e.g. shop "12" with status 3 gives "123".
	 */
	private String getKey(String shopItemId, int status) {
		return shopItemId + status;
	}

	/**
	 * Unlike the other mutators, this takes no lock.
	 */
	public void clear() {
		data.clear();
	}

	public void clear(String shopItemId, int status) {
		rwLocker.writeLock().lock();
		if (!StringUtils.isBlank(shopItemId)) {
			data.remove(getKey(shopItemId, status));
		}
		rwLocker.writeLock().unlock();
	}

	/**
	 * 从服务器查询最新的coupon的订单信息
	 */
	public CouponItemMetas loadNew(String shopItemId, int status)
			throws HttpException, DataParserException {
		String key = getKey(shopItemId, status);
		CouponItemMetas items = getItems(key);
		// A cached non-empty list is returned as is; clear(shopItemId, status) forces the next
		// call to reach the server.
		if (items != null && items.size() > 0)
			return items;
		items = api.getCouponItems(shopItemId, status);
		try {
			rwLocker.writeLock().lock();
			if (items != null && items.size() > 0) {
				data.put(key, items);
			}
		} catch (Throwable e) {
			rwLocker.writeLock().unlock();
			return items;
		}
		rwLocker.writeLock().unlock();
		return items;
	}

	public CouponItemMeta submitNewItem(String shopItemId, String title,
			String imgs, String desc, String startDate, String endDate,
			int scale, String startTime) throws HttpException, DataParserException {
		CouponItemMeta item = api.createCoupon(shopItemId, title, imgs,
				desc, startDate, endDate, scale, startTime);
		// Filed under the status the server assigned to the new coupon, not one chosen by the
		// caller.
		addItem(getKey(shopItemId, item.getStatus()), item);
		return item;
	}

	public CouponItemMeta submitUpdateItem(String shopItemId, String id,
			String title, String images, String desc, String startDate,
			String endDate, int scale) throws HttpException, DataParserException {
		CouponItemMeta couponItemMeta = api.updateCoupon(id, title, images, desc, startDate,
				endDate, scale);
		// The coupon returned by the server drives the cache update, including which status list
		// is searched.
		updateItem(couponItemMeta, shopItemId);
		return couponItemMeta;
	}

	public ActionMessage removeCouponItem(String shopItemId, int status,
			String clipdId) throws HttpException, DataParserException {
		// The server removal happens first, and its result is returned even when no cached list
		// holds the coupon.
		ActionMessage res = api.removeCoupon(clipdId);
		CouponItemMetas metas = getItems(getKey(shopItemId, status));
		if (metas == null || metas.getItems() == null)
			return res;
		rwLocker.writeLock().lock();
		for (Iterator<CouponItemMeta> iter = metas.getItems().iterator(); iter
				.hasNext();) {
			CouponItemMeta t = iter.next();
			// Only the first coupon with a matching id is removed.
			if (t != null && t.getId().equals(clipdId)) {
				iter.remove();
				break;
			}
		}
		rwLocker.writeLock().unlock();
		return res;
	}

	/**
	 * Copies the new fields onto the cached object in place through assgin, so existing references
	 * see the change. Nothing happens when the list for that status is not cached or holds no such
	 * id.
	 */
	public void updateItem(CouponItemMeta metaT, String shopItemId) {
		String key = getKey(shopItemId, metaT.getStatus());
		CouponItemMetas metas = getItems(key);
		if (metas == null || metas.getItems() == null)
			return;
		rwLocker.writeLock().lock();
		for (Iterator<CouponItemMeta> iter = metas.getItems().iterator(); iter
				.hasNext();) {
			CouponItemMeta t = iter.next();
			if (t != null && t.getId().equals(metaT.getId())) {
				t.assgin(metaT);
				break;
			}
		}
		rwLocker.writeLock().unlock();
	}

	/**
	 * 获得最新的订单
	 */
	private CouponItemMetas getItems(String key) {
		try {
			rwLocker.readLock().lock();
			return data.get(key);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Builds a new list with the new item first and the previous items after it, then swaps it in,
	 * so holders of the old list keep the old contents. E.g. cached [A, B] plus new C gives [C, A,
	 * B].
	 */
	private void addItem(String key, CouponItemMeta item) {
		CouponItemMetas metas = new CouponItemMetas(null);
		metas.getItems().add(item);

		CouponItemMetas oldMetas = getItems(key);
		if (oldMetas != null) {
			metas.getItems().addAll(oldMetas.getItems());
		}

		rwLocker.writeLock().lock();
		data.put(key, metas);
		rwLocker.writeLock().unlock();
	}

}
