/*
 * Caches another user's comment list in ACache, under "comments" followed by the user id, and
 * loads from the API when nothing is cached. loadCommentsNew fetches the first page with cursor
 * "0" only when the cached list is missing or empty. loadCommentsMore fetches the requested page,
 * appends it to the cached list and writes the whole list back. getComments rebuilds a typed list
 * from the cached objects. The read-write lock wraps cache access, and putComments takes no lock,
 * so the load paths hold the write lock around it.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ACache;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OtherCenterCommentsManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	Map<String, List<MyCommentBvo>> commentsData = new TreeMap<String, List<MyCommentBvo>>();
	ACache commentsCache = ACache.get(ZhiyueApplication.getApplication().getApplicationContext());

	// ================comments========================
	public List<MyCommentBvo> loadCommentsNew(String userId, String size, String activityId) throws HttpException, DataParserException {
		List<MyCommentBvo> comments = getComments(userId);
		// An empty list is treated like a missing one, and only non-empty results are stored.
		if (comments == null || comments.size() <= 0) {
			comments = ZhiyueApi.getInstance().getUserComments(userId, "0", size, activityId);
			rwLocker.writeLock().lock();
			try {
				if (comments != null && comments.size() > 0) {
					putComments(userId, comments);
				}
			} finally {
				rwLocker.writeLock().unlock();

			}
		}
		return comments;
	}

	/**
	 * Returns the size of the merged list. When nothing was cached it runs the first load and
	 * returns 0, because comments is still null at that point.
	 */
	public int loadCommentsMore(String userId, String nextPage, String size, String activityId)
			throws HttpException, DataParserException {
		List<MyCommentBvo> comments = getComments(userId);
		if (comments == null) {
			loadCommentsNew(userId, size, activityId);
		} else {
			List<MyCommentBvo> preComments = ZhiyueApi.getInstance().getUserComments(userId, nextPage, size, activityId);
			rwLocker.writeLock().lock();
			try {
				// Reads the list again under the write lock, so the append starts from what is
				// stored now rather than the copy read before the network call.
				comments = getComments(userId);
				if (preComments != null) {
					comments.addAll(preComments);
					putComments(userId, comments);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return comments == null ? 0 : comments.size();
	}

	public List<MyCommentBvo> getComments(String userId) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(key(userId))) {
				return null;
			}
			List<Object> dataList = commentsCache.getAsList(key(userId));
			List<MyCommentBvo> commentList = null;
			// A missing or empty cache entry yields null, not an empty list, and the load methods
			// treat that as a miss.
			if (dataList != null && dataList.size() > 0) {
				commentList = new ArrayList<MyCommentBvo>();

				for (Object object : dataList) {
					// Entries of any other type are skipped.
					if (object instanceof MyCommentBvo) {
						MyCommentBvo myCommentBvo = (MyCommentBvo) object;
						commentList.add(myCommentBvo);
					}

				}
			}
			return commentList;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void putComments(String userId, List<MyCommentBvo> comments) {
		if (StringUtils.isBlank(key(userId))) {
			return;
		}
		commentsCache.put(key(userId), comments);
	}

	public void clean(String userId) {
		rwLocker.writeLock().lock();
		try {
			if (StringUtils.isNotBlank(key(userId))) {
				commentsCache.remove(key(userId));
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * For user id "42" the key is "comments42".
	 */
	private String key(String userId) {
		return "comments" + userId;
	}

}
