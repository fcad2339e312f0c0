/*
 * Caches another user's post list (VoArticles) in ACache, under "dongtai" followed by the user id.
 * loadDongtaiListNew fetches the first page with cursor "0" in REMOTE_FIRST mode only when nothing
 * non-empty is cached. loadDongtaiListMore follows the cached next cursor, appends the fetched
 * items, takes the new cursor and writes the object back. Reads take the read lock, and the load
 * paths hold the write lock around putPosts, which takes none.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.utils.ACache;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OtherCenterDongtaiManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	Map<String, VoArticles> postDatas = new TreeMap<String, VoArticles>();
	ACache postCache = ACache.get(ZhiyueApplication.getApplication().getApplicationContext());

	// ================post========================
	public VoArticles loadDongtaiListNew(String userId, String size, String channelId) throws HttpException,
			IOException, DataParserException, NetworkUnusableException {

		VoArticles articles = getPosts(userId);
		if (articles == null || articles.size() <= 0) {
			articles = ZhiyueApi.getInstance().getUserPosts(userId, "0", size,
					ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, channelId);
			try {
				rwLocker.writeLock().lock();
				// Only non-empty lists are stored, so an empty result is fetched again on the next
				// call.
				if (articles != null && articles.size() > 0) {
					putPosts(userId, articles);
				}

			} catch (Throwable e) {
				// A failure while storing still releases the lock, and the fetched list is
				// returned without raising.
				rwLocker.writeLock().unlock();
				return articles;
			}
			rwLocker.writeLock().unlock();
		}
		return articles;
	}

	/**
	 * Returns the size of the merged list. When nothing was cached it runs the first load and
	 * returns 0. A next cursor of zero or less ends paging and also returns 0.
	 */
	public int loadDongtaiListMore(String userId, String size, String channelId) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		VoArticles articles = getPosts(userId);

		if (articles == null) {
			loadDongtaiListNew(userId, size, channelId);
		} else {
			if (articles.getLongNext() <= 0) {
				return 0;
			}
			VoArticles voArticles = ZhiyueApi.getInstance().getUserPosts(userId, articles.getNext(),
					ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, channelId);
			try {
				rwLocker.writeLock().lock();
				// Reads the list again under the write lock, so the append applies to the
				// currently stored object.
				articles = getPosts(userId);
				if (voArticles != null) {
					articles.getItems().addAll(voArticles.getItems());
					articles.setNext(voArticles.getNext());
					putPosts(userId, articles);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return articles == null ? 0 : articles.size();
	}

	public VoArticles getPosts(String userId) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(key(userId))) {
				return null;
			}
			// The cached entry is cast to VoArticles, so an entry of another type under this key
			// would throw ClassCastException.
			return (VoArticles) postCache.getAsObject(key(userId));
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void putPosts(String userId, VoArticles posts) {
		if (StringUtils.isBlank(key(userId))) {
			return;
		}
		postCache.put(key(userId), posts);
	}

	public void clean(String userId) {
		rwLocker.writeLock().lock();
		try {
			if (StringUtils.isBlank(key(userId))) {
				return;
			}
			postCache.remove(key(userId));
		} finally {
			rwLocker.writeLock().unlock();
		}

	}

	/**
	 * For user id "42" the key is "dongtai42".
	 */
	private String key(String userId) {
		return "dongtai" + userId;
	}

}
