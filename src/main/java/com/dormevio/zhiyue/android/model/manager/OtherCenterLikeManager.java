/*
 * Caches another user's page of liked articles (ClipItemPage) in ACache, under "like" followed by
 * the user id. loadLikeNew fetches the first page with cursor "0" in REMOTE_FIRST mode when the
 * cache holds no articles. loadLikeMore fetches from the cached next cursor, appends the articles,
 * takes the new cursor and stores the page again. putLike takes the write lock itself, and the
 * load methods hold no lock around the fetch-and-merge sequence.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.utils.ACache;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OtherCenterLikeManager {
	Map<String, ClipItemPage> likeDate = new TreeMap<String, ClipItemPage>();
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	ACache likeCache = ACache.get(ZhiyueApplication.getApplication().getApplicationContext());

	// ================Like========================
	public ClipItemPage loadLikeNew(String userId, String size, String channelId) throws HttpException, IOException,
			DataParserException, NetworkUnusableException {
		ClipItemPage clipItemPage = getLike(userId);
		// Calls size on getArticles directly, so a cached or fetched page must carry a non-null
		// article list here.
		if (clipItemPage == null || clipItemPage.getArticles().size() <= 0) {
			clipItemPage = ZhiyueApi.getInstance().getUserLiked(userId, "0",
					ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, channelId);
			if (clipItemPage != null && clipItemPage.getArticles().size() > 0) {
				putLike(userId, clipItemPage);
			}
		}
		return clipItemPage;
	}

	public int loadLikeMore(String userId, String size, String channelId) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		ClipItemPage myLike = getLike(userId);
		// A missing page, a null article list and an empty one all trigger a fresh first load.
		if (myLike == null || myLike.getArticles() == null || myLike.getArticles().size() <= 0) {
			loadLikeNew(userId, size, channelId);
		} else {
			ClipItemPage pagePreviousTaskLoadMore = ZhiyueApi.getInstance().getUserLiked(
					userId, myLike.getNext(), ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, channelId);
			// Reads the cache again after the network call, so the append works on the latest
			// stored page, which putLike then replaces.
			myLike = getLike(userId);
			if (pagePreviousTaskLoadMore != null && pagePreviousTaskLoadMore.getArticles() != null) {
				myLike.getArticles().addAll(pagePreviousTaskLoadMore.getArticles());
				myLike.setNext(pagePreviousTaskLoadMore.getNext());
				putLike(userId, myLike);
			}
		}
		// Returns the total number of articles after merging. After a first load it returns 0,
		// because myLike still holds the value read before that load.
		return myLike == null || myLike.getArticles() == null ? 0 : myLike.getArticles().size();
	}

	public ClipItemPage getLike(String userId) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(key(userId))) {
				return null;
			}
			return (ClipItemPage) likeCache.getAsObject(key(userId));
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Stores the page under the write lock, and a blank key stores nothing.
	 */
	public void putLike(String userId, ClipItemPage page) {
		rwLocker.writeLock().lock();
		try {
			if (StringUtils.isBlank(key(userId))) {
				return;
			}
			likeCache.put(key(userId), page);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void clean(String userId) {
		rwLocker.writeLock().lock();
		try {
			if (StringUtils.isBlank(key(userId))) {
				return;
			}
			likeCache.remove(key(userId));
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * For user id "42" the key is "like42".
	 */
	private String key(String userId) {
		return "like" + userId;
	}

}
