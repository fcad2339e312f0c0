/*
 * Caches the user's second-hand trade lists in a TreeMap keyed by the types string and fetches
 * pages of SIZE items. loadNew returns a cached list that has items or fetches the first page from
 * cursor "0", and loadMore appends the next page to the cached object in place. getMetas reads
 * under the read lock, and the fetch methods store and merge pages under the write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 我的二手交易 管理器
 *
 */
public class MySecondHandManager {

	/**
	 * Page size sent with each request: 20 items.
	 */
	private static int SIZE = 20;

	private Map<String, ArticleMetas> mySecondHandMap = new TreeMap<String, ArticleMetas>();

	ReentrantReadWriteLock locker = new ReentrantReadWriteLock();

	public MySecondHandManager() {
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// Drops each cached type, so the next loadNew for any type fetches again.
		mySecondHandMap.clear();
	}

	public void clear(String type) {
		mySecondHandMap.remove(type);
	}

	/**
	 * 加载我的交易
	 * 
	 * @param userId
	 *            userId
	 * @param types
	 *            交易类型
	 */
	public ArticleMetas loadNew(String userId, String types)
			throws HttpException, DataParserException {
		// The cache counts as empty when the list is null or has no items.
		ArticleMetas articleMetas = getMetas(types);
		if (articleMetas == null || articleMetas.getItems() == null
				|| articleMetas.getItems().size() <= 0) {
			articleMetas = ZhiyueApi.getInstance().userMySecondHand(userId,
					types, "0", SIZE);
			try {
				locker.writeLock().lock();
				// Only a first page with items is cached; an empty one is returned but fetched
				// again the next time.
				if (articleMetas != null && articleMetas.getItems() != null
						&& articleMetas.getItems().size() > 0) {
					putMetas(types, articleMetas);
				}
			} catch (Throwable e) {
				// 缓存失败时仍返回已加载的数据
			} finally {
				locker.writeLock().unlock();
			}
		}
		return articleMetas;
	}

	/**
	 * 
	 * @param userId
	 *            userId
	 * @param types
	 *            类型type值
	 */
	public int loadMore(String userId, String types) throws HttpException,
			DataParserException {
		ArticleMetas articleMetas = getMetas(types);
		int size = 0;
		if (articleMetas == null || articleMetas.getItems() == null
				|| articleMetas.getItems().size() <= 0) {
			articleMetas = loadNew(userId, types);
			if (articleMetas != null && articleMetas.getItems() != null) {
				size = articleMetas.getItems().size();
			}
		} else {
			// A negative getLongNext() means no more pages and returns 0 without a request. For
			// example, with next "20" the request asks for 20 items from "20", and a full page
			// appends 20 items and returns 20.
			if (articleMetas.getLongNext() >= 0) {
				ArticleMetas moreResult = ZhiyueApi.getInstance().userMySecondHand(
						userId, types, articleMetas.getNext(), SIZE);

				try {
					locker.writeLock().lock();

					// A page is merged when it has items or a non-blank next cursor, so the cursor
					// moves on even when no items arrive.
					if (moreResult != null && moreResult.getItems() != null
							&& (moreResult.getItems().size() > 0 || StringUtils.isNotBlank(moreResult.getNext()))) {
						articleMetas.getItems().addAll(moreResult.getItems());
						articleMetas.setNext(moreResult.getNext());
					}
					size = moreResult != null && moreResult.getItems() != null ? moreResult.getItems().size() : 0;
				} finally {
					locker.writeLock().unlock();
				}
			}
		}
		return size;
	}

	/**
	 * 读取
	 */
	public ArticleMetas getMetas(String types) {
		try {
			locker.readLock().lock();

			// A blank types value returns null, which matches putMetas storing nothing for it.
			if (StringUtils.isBlank(types)) {
				return null;
			} else {
				return mySecondHandMap.get(types);
			}
		} finally {
			locker.readLock().unlock();
		}
	}

	private void putMetas(String types, ArticleMetas articleMetas) {
		if (StringUtils.isBlank(types)) {
			return;
		}
		mySecondHandMap.put(types, articleMetas);
	}

}
