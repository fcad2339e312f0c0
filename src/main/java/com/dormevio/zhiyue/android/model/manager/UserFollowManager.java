/*
 * Caches follow lists per user id and followme flag and fetches them through ZhiyueApi in pages of
 * SIZE items; it also forwards follow and unfollow requests. loadNew returns the cached list or
 * fetches the first page from cursor "0", storing only non-empty results. loadMore fetches from
 * the cached next cursor and appends in place to the cached list. getMetas reads under the read
 * lock, and stores and appends run under the write lock, while the network calls happen outside
 * the lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class UserFollowManager {

	/**
	 * 关注用户
	 */
	public final static int TYPE_USER = 1;
	/**
	 * 正在关注自己
	 */
	public static final String FOLLOW_ME_ING = "0";
	/**
	 * 已关注自己
	 */
	public static final String FOLLOW_ME_ED = "1";

	private static int SIZE = 20;

	/**
	 * Key is userId + "_" + followme; for example, user "42" with FOLLOW_ME_ED gives "42_1".
	 */
	private Map<String, UserFollowMetaList> myFollowMap;
	ReentrantReadWriteLock locker;

	public UserFollowManager() {
		myFollowMap = new TreeMap<String, UserFollowMetaList>();
		locker = new ReentrantReadWriteLock();
	}

	/**
	 * type is sent as its decimal string, so TYPE_USER goes as "1"; the server message is returned
	 * as received.
	 */
	public ActionMessage follow(int type, String targetId)
			throws DataParserException, HttpException {
		ActionMessage msg = ZhiyueApi.getInstance().userFollow(type + "",
				targetId);
		if (null != msg && msg.getCode() == 0) {
		}
		return msg;
	}
	public ActionMessage unFollow(int type, String targetId)
			throws DataParserException, HttpException {
		ActionMessage msg = ZhiyueApi.getInstance().userUnFollow(type + "",
				targetId);

		if (null != msg && msg.getCode() == 0) {
		}
		return msg;
	}
	public void clear() {
		myFollowMap.clear();
	}

	public void clear(String userId, String followme) {
		myFollowMap.remove(getMapKey(userId, followme));
	}

	public UserFollowMetaList loadNew(String userId, String followme,
			boolean remote) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {

		UserFollowMetaList metas = getMetas(userId, followme);
		// A missing or empty cached list triggers a fetch; remote selects REMOTE_ONLY, otherwise
		// LOCAL_FIRST is used.
		if (metas == null || metas.getItems() == null
				|| metas.getItems().size() <= 0) {
			metas = ZhiyueApi.getInstance().getUserFollowMetaList(
					userId,
					followme,
					"0",
					SIZE,
					remote ? ExcuteType.REMOTE_ONLY
							: ExcuteType.LOCAL_FIRST);
			// Stores under the write lock; on any Throwable the lock is released and the fetched
			// list is still returned.
			try {
				locker.writeLock().lock();
				if (metas != null && metas.getItems() != null
						&& metas.getItems().size() > 0) {
					putMetas(userId, followme, metas);
				}

			} catch (Throwable e) {
				locker.writeLock().unlock();
				return metas;
			}
			locker.writeLock().unlock();
		}
		return metas;
	}

	public int loadMore(String userId, String followme) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		int resultDatas = 0;
		UserFollowMetaList cache = getMetas(userId, followme);
		// With no usable cache, this loads the first page from remote and returns its item count
		// instead of appending.
		if (cache == null || cache.getItems() == null
				|| cache.getItems().size() <= 0) {

			cache = loadNew(userId, followme, true);
			return (cache != null && cache.getItems() != null) ? cache
					.getItems().size() : 0;
		}
		// A cursor whose numeric value is 0 or above means more pages; a negative one returns 0
		// without a request.
		if (cache.getLongNext() >= 0) {
			UserFollowMetaList tmpMetas = ZhiyueApi.getInstance()
					.getUserFollowMetaList(userId, followme, cache.getNext(),
							SIZE, ExcuteType.REMOTE);

			try {
				locker.writeLock().lock();
				// Appends when the page has items or a non-blank next cursor, so an empty page can
				// still move the cursor forward.
				if (tmpMetas != null
						&& tmpMetas.getItems() != null
						&& (tmpMetas.getItems().size() > 0 || StringUtils
								.isNotBlank(tmpMetas.getNext()))) {
					cache.getItems().addAll(tmpMetas.getItems());
					cache.setNext(tmpMetas.getNext());
				}
				// Returns only the count of newly fetched items; for example, with 20 cached and a
				// final page of 7, this returns 7.
				resultDatas = tmpMetas != null && tmpMetas.getItems() != null ? tmpMetas
						.getItems().size() : 0;

			} finally {
				locker.writeLock().unlock();
			}

		}

		return resultDatas;
	}

	private String getMapKey(String userId, String followme) {
		return userId + "_" + followme;
	}

	/**
	 * 查找本地缓存是否有数据
	 */
	public UserFollowMetaList getMetas(String userId, String followme) {

		try {
			locker.readLock().lock();
			// A blank userId or followme gives null at once, since putMetas never stores such
			// keys.
			if (StringUtils.isBlank(userId) || StringUtils.isBlank(followme)) {
				return null;
			}
			return myFollowMap.get(getMapKey(userId, followme));

		} finally {
			locker.readLock().unlock();
		}
	}

	/**
	 * 放入缓存
	 */
	private void putMetas(String userId, String followme,
			UserFollowMetaList metas) {
		if (!StringUtils.isBlank(userId) && !StringUtils.isBlank(followme)) {
			myFollowMap.put(getMapKey(userId, followme), metas);
		}

	}
}
