/*
 * Caches product lists by item id, or by user id for other-group lists, and commitment info by
 * commitment key, each map behind its own read-write lock. Create, remove, pin and online
 * operations call the API first. They touch the cache only when the reply is non-null with code 0.
 * Pinning or taking products offline edits the cached list in place, while unpinning or putting
 * products online drops the item's whole cached list so the next load refetches it. loadNew and
 * loadOtherGrouopNew fill the cache on a miss. loadMore and loadOtherGroupMore append the next
 * page using the cached cursor, and the remaining methods pass straight through to the API.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductListClipsMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShareInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderProductManager {
	ZhiyueApi api;

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock rwAssrueLocker = new ReentrantReadWriteLock();

	/**
	 * Holds each cached list together with its paging cursor, keyed by item id or by user id for
	 * other-group lists. Guarded by rwLocker.
	 */
	final Map<String, OrderProductMetas> data;

	/**
	 * Holds the commitment info maps keyed by commitment string. Guarded by rwAssrueLocker.
	 */
	final Map<String, Map<String, String>> assrueData;

	public OrderProductManager(ZhiyueApi api) {
		this.api = api;
		data = new TreeMap<String, OrderProductMetas>();
		assrueData = new HashMap<String, Map<String, String>>();
	}

	public OrderProductMeta createProduct(String productId, String itemId,
			String imageId, String name, String desc, String price,
			String regularPrice, int stock, int type, String groupPrice,
			int groupMaxAmount, int groupMinAmount, int groupLimit, String groupStart,
			String groupClose, String groupNotice, int deliveryTime, String deliveryArea, int overrideShop) throws HttpException,
			DataParserException {
		OrderProductMeta meta = api.createOrderProduct(productId, itemId, imageId,
				name, desc, price, regularPrice, stock, type, groupPrice,
				groupMaxAmount, groupMinAmount, groupLimit, groupStart, groupClose,
				groupNotice, deliveryTime, deliveryArea, overrideShop);
		// On failure the reply is returned as is. A new product is only added to the cache when
		// its item's list is already cached; otherwise the next loadNew fetches it.
		if (meta == null || meta.getCode() != 0)
			return meta;

		OrderProductMetas metas = getItems(itemId);
		if (metas != null) {
			try {
				rwLocker.writeLock().lock();
				// A blank productId means a new product, so it is added; otherwise the existing
				// entry is updated.
				if (StringUtils.isBlank(productId)) {
					metas.addNewItem(meta);
				} else {
					metas.updateItem(meta);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return meta;
	}

	public ActionMessage productRemove(String productId, String itemId)
			throws HttpException, DataParserException {
		ActionMessage actionMessage = api.productRemove(productId);
		if (actionMessage == null || actionMessage.getCode() != 0)
			return actionMessage;
		OrderProductMetas metas = getItems(itemId);
		if (metas != null) {
			try {
				rwLocker.writeLock().lock();
				metas.removeItem(productId);
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return actionMessage;
	}

	/**
	 * productIdList maps each product id to its item id, while productIds is the string actually
	 * sent to the API.
	 */
	public ActionMessage productBatchRemove(Map<String, String> productIdList,
			String productIds) throws HttpException, DataParserException {
		ActionMessage actionMessage = api.productBatchRemove(productIds);
		if (actionMessage == null || actionMessage.getCode() != 0)
			return actionMessage;

		for (Iterator iterator = productIdList.entrySet().iterator(); iterator
				.hasNext();) {
			Entry<String, String> event = (Entry<String, String>) iterator
					.next();
			String tmpProductId = event.getKey();
			String tmpItemId = event.getValue();

			// Items with no cached list are skipped; only cached lists lose the removed product.
			OrderProductMetas metas = getItems(tmpItemId);
			if (metas != null) {
				try {
					rwLocker.writeLock().lock();
					metas.removeItem(tmpProductId);
				} finally {
					rwLocker.writeLock().unlock();
				}
			}
		}
		return actionMessage;
	}

	public ActionMessage productBatchPin(Map<String, String> idList,
			String productIdList, boolean pin) throws HttpException,
			DataParserException {
		ActionMessage actionMessage = api.productBatchPin(productIdList, pin);
		if (actionMessage == null || actionMessage.getCode() != 0)
			return actionMessage;

		for (Iterator iterator = idList.entrySet().iterator(); iterator
				.hasNext();) {
			Entry<String, String> event = (Entry<String, String>) iterator
					.next();
			String tmpProductId = event.getKey();
			String tmpItemId = event.getValue();
			// Pinning edits the cached list in place. Unpinning discards the item's cached list so
			// it is fetched again on the next load.
			if (pin) {
				OrderProductMetas metas = getItems(tmpItemId);
				if (metas != null) {
					try {
						rwLocker.writeLock().lock();
						metas.pinItem(tmpProductId);
					} finally {
						rwLocker.writeLock().unlock();
					}
				}
			} else {
				clear(tmpItemId);
			}
		}
		return actionMessage;
	}

	public ActionMessage productPin(String itemId, String productId,
			boolean pin) throws HttpException, DataParserException {
		ActionMessage actionMessage = api.productPin(productId, pin);
		if (actionMessage == null || actionMessage.getCode() != 0)
			return actionMessage;

		if (pin) {
			OrderProductMetas metas = getItems(itemId);
			if (metas != null) {
				try {
					rwLocker.writeLock().lock();
					metas.pinItem(productId);
				} finally {
					rwLocker.writeLock().unlock();
				}
			}
		} else {
			clear(itemId);
		}
		return actionMessage;
	}

	public ActionMessage productBatchOnline(Map<String, String> idList,
			String productIdList, boolean off) throws HttpException,
			DataParserException {
		ActionMessage actionMessage = api.productBatchOnline(productIdList, off);
		if (actionMessage == null || actionMessage.getCode() != 0)
			return actionMessage;

		for (Iterator iterator = idList.entrySet().iterator(); iterator
				.hasNext();) {
			Entry<String, String> event = (Entry<String, String>) iterator
					.next();
			String tmpProductId = event.getKey();
			String tmpItemId = event.getValue();
			// off=true marks the product offline in the cached list. off=false clears the item's
			// cache, the same way unpinning does.
			if (off) {
				OrderProductMetas metas = getItems(tmpItemId);
				if (metas != null) {
					try {
						rwLocker.writeLock().lock();
						metas.offItem(tmpProductId);
					} finally {
						rwLocker.writeLock().unlock();
					}
				}
			} else {
				clear(tmpItemId);
			}
		}
		return actionMessage;
	}

	public ProductListClipsMeta productListClips(String productId, boolean isGroup)
			throws HttpException, DataParserException {
		return api.productListClips(productId, isGroup);
	}

	public ActionMessage productApplyClip(String productIdList, String clipId)
			throws HttpException, DataParserException {
		return api.productApplyClip(productIdList, clipId);
	}

	public List<ClipMeta> loadProductClips() throws HttpException,
			DataParserException {
		return api.loadProductClips();
	}

	public OrderProductMeta productInfo(String productId) throws HttpException,
			DataParserException {
		return api.productInfo(productId);
	}

	public Map<String, String> getCommitmentInfo(String commitment)
			throws HttpException, DataParserException {
		Map<String, String> metas = getAssrueItems(commitment);
		// A null or empty cache entry triggers a fetch. Only a non-empty result is stored, so an
		// empty reply is fetched again on every call.
		if (metas == null || metas.size() <= 0) {
			metas = api.getCommitmentInfo(commitment);
			try {
				rwAssrueLocker.writeLock().lock();
				if (metas != null && metas.size() > 0) {
					putAssrueItems(commitment, metas);
				}
			} finally {
				rwAssrueLocker.writeLock().unlock();
			}
		}

		return metas;
	}

	public ShareInfoMeta getShareInfo(String productId) throws HttpException,
			DataParserException {
		return api.getShareInfo(productId);
	}

	public ActionMessage productRequestNotice(String productId, int action)
			throws HttpException, DataParserException {
		return api.productRequestNotice(productId, action);
	}

	public ActionMessage productReceiveNotice(String productId)
			throws HttpException, DataParserException {
		return api.productReceiveNotice(productId);
	}

	public void clear() {
		data.clear();
	}

	/**
	 * A blank id is ignored. On that path the write lock is released before the early return.
	 */
	public void clear(String itemId) {
		rwLocker.writeLock().lock();
		if (StringUtils.isBlank(itemId)) {
			rwLocker.writeLock().unlock();
			return;
		}
		data.remove(itemId);
		rwLocker.writeLock().unlock();
	}

	public OrderProductMetas loadNew(String userId, String itemId,
			boolean deleted, String size, String order, String asc,
			String type, String status) throws HttpException,
			DataParserException {
		OrderProductMetas metas = getItems(itemId);
		// The cache is checked first, so size, order and the filters only take effect on a miss.
		// Offset "0" requests the first page.
		if (metas == null || metas.size() <= 0) {
			metas = api.productList(userId, itemId, deleted, "0", size, order,
					asc, type, status);
			try {
				rwLocker.writeLock().lock();
				if (metas != null && metas.size() > 0) {
					putItems(itemId, metas);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}

		return metas;
	}

	// cached under the user id rather than the item id
	public OrderProductMetas loadOtherGrouopNew(String userId, String itemId,
			boolean deleted, String size, String order, String asc,
			String type, String status) throws HttpException,
			DataParserException {
		// Because the key is userId, a blank userId always misses and the fetched list is never
		// stored.
		OrderProductMetas metas = getItems(userId);
		if (metas == null || metas.size() <= 0) {
			metas = api.productList(userId, itemId, deleted, "0", size, order,
					asc, type, status);
			try {
				rwLocker.writeLock().lock();
				if (metas != null && metas.size() > 0) {
					putItems(userId, metas);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}

		return metas;
	}

	public Map<String, String> getAssrueItems(String commitment) {
		try {
			rwAssrueLocker.readLock().lock();
			// A blank key returns null without reading the map.
			if (StringUtils.isBlank(commitment))
				return null;
			return assrueData.get(commitment);
		} finally {
			rwAssrueLocker.readLock().unlock();
		}
	}

	public void putAssrueItems(String itemId,
			Map<String, String> items) {
		// This method takes no lock itself; getCommitmentInfo calls it while holding the write
		// lock. Blank keys are ignored.
		if (!StringUtils.isBlank(itemId))
			assrueData.put(itemId, items);
	}

	public OrderProductMetas getItems(String itemId) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(itemId))
				return null;
			return data.get(itemId);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void putItems(String itemId, OrderProductMetas orderProductMetas) {
		// This method takes no lock itself; the load methods call it under rwLocker's write lock.
		// Blank keys are ignored.
		if (!StringUtils.isBlank(itemId))
			data.put(itemId, orderProductMetas);
	}

	public int loadMore(String userId, String itemId, boolean deleted,
			String size, String order, String asc, String type, String status) throws HttpException,
			DataParserException {
		OrderProductMetas metas = getItems(itemId);
		// With nothing cached this loads the first page and returns its size.
		if (metas == null) {
			metas = loadNew(userId, itemId, deleted, size, order, asc, type, status);
			return metas != null ? metas.size() : 0;
		}

		// A cursor of zero or less means there are no further pages, so 0 is returned without an
		// API call.
		if (metas.getLongNext() <= 0) {
			return 0;
		}

		// The request runs outside the lock. The list is read again under the write lock because
		// clear may have removed it in the meantime; in that case the fetched page is dropped and
		// 0 is returned.
		OrderProductMetas tmpDatas = api.productList(userId, itemId,
				deleted, metas.getNext(), size, order, asc, type, status);

		try {
			rwLocker.writeLock().lock();
			metas = getItems(itemId);
			if (metas == null) {
				return 0;
			}
			// Stops only when the reply is null, or when it is an empty page with a blank cursor.
			// An empty page whose cursor is "40" still moves the cached cursor to "40".
			if (tmpDatas == null
					|| (tmpDatas.size() <= 0 && !StringUtils.isNotBlank(tmpDatas
							.getNext()))) {
				return tmpDatas != null ? tmpDatas.size() : 0;
			}
			metas.getItems().addAll(tmpDatas.getItems());
			metas.setNext(tmpDatas.getNext());
		} finally {
			rwLocker.writeLock().unlock();
		}
		// Returns the number of products this page added, not the new total.
		return tmpDatas != null ? tmpDatas.size() : 0;
	}

	public int loadOtherGroupMore(String userId, String itemId,
			boolean deleted, String size, String order, String asc,
			String type, String status) throws HttpException,
			DataParserException {
		// Works like loadMore, but the cache key is userId.
		OrderProductMetas metas = getItems(userId);

		if (metas == null) {
			metas = loadOtherGrouopNew(userId, itemId, deleted, size, order, asc,
					type, status);
			return metas != null ? metas.size() : 0;
		}
		if (metas.getLongNext() <= 0) {
			return 0;
		}

		OrderProductMetas tmpDatas = api.productList(userId, itemId,
				deleted, metas.getNext(), size, order, asc, type, status);

		try {
			rwLocker.writeLock().lock();
			metas = getItems(userId);

			if (tmpDatas == null
					|| (tmpDatas.size() <= 0 && !StringUtils.isNotBlank(tmpDatas
							.getNext())))
				return tmpDatas != null ? tmpDatas.size() : 0;

			metas.getItems().addAll(tmpDatas.getItems());
			metas.setNext(tmpDatas.getNext());
		} finally {
			rwLocker.writeLock().unlock();
		}
		return tmpDatas != null ? tmpDatas.size() : 0;
	}

}
