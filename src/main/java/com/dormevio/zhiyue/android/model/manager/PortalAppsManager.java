/*
 * Keeps in-memory caches of the app square list, the bookmarked apps and the discovery page, each
 * behind its own read/write lock, plus an AppInfoMap that indexes AppInfo objects by id so that
 * the square list, bookmarks and search results share one instance per app. Loading methods fetch
 * through ZhiyueApi, first make sure bookmarks are loaded with grabBookMarksImpl, and then pass
 * the fetched items through transfrom, which swaps each item for the cached instance or registers
 * it. Bookmarking flips an AppInfo's marked flag and edits the bookmark list in memory, and
 * flushBookmarks persists that list as JSON. Getters return the cached objects themselves under a
 * read lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.square.AppInfoMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 数据管理
 *
 */
public class PortalAppsManager {

	/**
	 * Shared id index written by bookmark loading, bookmarking and portal loading, so methods that
	 * read it take both the portal and bookmark locks.
	 */
	AppInfoMap appInfos = new AppInfoMap();
	PortalApps portalApps; // 应用广场
	BookmarkApps bookmarkApps; // 收藏的应用
	PortalAll portalAll; // 发现页的所有
	ReentrantReadWriteLock portalAppsLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock bookmarkAppsLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock portalAllLocker = new ReentrantReadWriteLock();

	/**
	 * Serializes the bookmark list under a read lock and hands the JSON to the API; IO and
	 * formatting failures are swallowed, so the caller cannot tell whether anything was stored.
	 */
	public void flushBookmarks() {
		try {
			bookmarkAppsLocker.readLock().lock();
			try {
				ZhiyueApi.getInstance().storeBookmarks(
						JsonWriter.writeValue(bookmarkApps));
			} catch (IOException | JsonFormaterException e) {
			}
		} finally {
			bookmarkAppsLocker.readLock().unlock();
		}
	}

	/**
	 * Both read locks are held because bookmark and portal loads both insert into appInfos.
	 */
	public String[] getSearchFilter() {
		try {
			portalAppsLocker.readLock().lock();
			bookmarkAppsLocker.readLock().lock();
			return appInfos.getSearchFilter();
		} finally {
			portalAppsLocker.readLock().unlock();
			bookmarkAppsLocker.readLock().unlock();
		}
	}

	public AppInfo searchLocalApp(String input) {
		try {
			portalAppsLocker.readLock().lock();
			bookmarkAppsLocker.readLock().lock();
			return appInfos.getAppInfo(input);
		} finally {
			portalAppsLocker.readLock().unlock();
			bookmarkAppsLocker.readLock().unlock();
		}
	}

	public BookmarkApps getBookmarkApps() {
		try {
			bookmarkAppsLocker.readLock().lock();
			return bookmarkApps;
		} finally {
			bookmarkAppsLocker.readLock().unlock();
		}
	}

	/**
	 * Loads bookmarks from local storage only while the field is still null; a null local result
	 * leaves the field null and returns null, and API exceptions propagate to grabBookMarksImpl.
	 * The write lock is reentrant, so grabBookMarks can call this while already holding it.
	 */
	private BookmarkApps bookmarks() throws NetworkUnusableException,
			IOException, DataParserException, HttpException {
		try {
			bookmarkAppsLocker.writeLock().lock();
			if (bookmarkApps == null) {
				BookmarkApps bookmarkApps_tmp = ZhiyueApi.getInstance()
						.loadBookmarks(ExcuteType.LOCAL);// 加载本地收藏
				if (bookmarkApps_tmp != null) {
					bookmarkApps = bookmarkApps_tmp;
					// Registers the loaded bookmarks in the index so later portal items with the
					// same id pick up their marked flag.
					appInfos.put(bookmarkApps_tmp);
				}
			}
			return bookmarkApps;
		} finally {
			bookmarkAppsLocker.writeLock().unlock();
		}
	}

	public AppInfo getAppInfo(String key) {
		try {
			portalAppsLocker.readLock().lock();
			bookmarkAppsLocker.readLock().lock();
			return appInfos.get(key);
		} finally {
			portalAppsLocker.readLock().unlock();
			bookmarkAppsLocker.readLock().unlock();
		}
	}

	/**
	 * grabBookMarksImpl runs first so bookmarkApps is non-null when bookmark is called below.
	 */
	public void bookmark(AppInfo appInfo) {
		grabBookMarksImpl();
		try {
			portalAppsLocker.writeLock().lock();
			bookmarkAppsLocker.writeLock().lock();
			appInfo.setMarked(true);
			// An existing instance for this id is kept in the index, so the passed object is only
			// added when the id is new.
			AppInfo old = appInfos.get(appInfo.getId());
			if (old == null)
				appInfos.put(appInfo);
			bookmarkApps.bookmark(appInfo);
		} finally {
			portalAppsLocker.writeLock().unlock();
			bookmarkAppsLocker.writeLock().unlock();
		}
	}

	public void unBookmark(AppInfo appInfo) {
		grabBookMarksImpl();
		try {
			portalAppsLocker.writeLock().lock();
			bookmarkAppsLocker.writeLock().lock();
			appInfo.setMarked(false);
			bookmarkApps.unbookmark(appInfo);
		} finally {
			portalAppsLocker.writeLock().unlock();
			bookmarkAppsLocker.writeLock().unlock();
		}
	}

	public PortalApps getPortalApps() {
		try {
			portalAppsLocker.readLock().lock();
			return portalApps;
		} finally {
			portalAppsLocker.readLock().unlock();
		}
	}

	public PortalApps getNew(ExcuteType type, String cnt)
			throws NetworkUnusableException, IOException, DataParserException,
			HttpException {
		try {
			portalAppsLocker.writeLock().lock();
			return getNewImpl(type, cnt);
		} finally {
			portalAppsLocker.writeLock().unlock();
		}
	}

	public int getMore(String cnt) throws NetworkUnusableException,
			IOException, DataParserException, HttpException {
		try {
			portalAppsLocker.writeLock().lock();
			return getMoreImpl(cnt);
		} finally {
			portalAppsLocker.writeLock().unlock();
		}
	}

	public BookmarkApps grabBookMarks() {
		try {
			bookmarkAppsLocker.writeLock().lock();
			return grabBookMarksImpl();
		} finally {
			bookmarkAppsLocker.writeLock().unlock();
		}
	}

	/**
	 * Turns any load failure or empty local store into a fresh empty BookmarkApps stored in the
	 * field; once the field is set, later calls to bookmarks() no longer read local storage.
	 */
	private BookmarkApps grabBookMarksImpl() {
		BookmarkApps res;
		try {
			res = bookmarks();
		} catch (Exception e) {
			res = null;
		}
		if (res == null) {
			res = new BookmarkApps();
			bookmarkApps = res;
		}
		return res;
	}

	/**
	 * Returns null when there is no response or no item list, which callers treat as nothing to
	 * merge.
	 */
	private PortalApps transfrom(PortalApps target) {
		if (target == null || target.getItems() == null)
			return null;
		return transfrom(target.getItems(), target.getNext());
	}

	/**
	 * Example: if a fetched item has id "a" and the index already holds a marked "a", the fetched
	 * copy takes marked=true but the cached instance is what goes into the result; an unknown id
	 * is added to the index and used as-is.
	 */
	private PortalApps transfrom(List<AppInfo> target, String next) {
		PortalApps res = new PortalApps();
		for (AppInfo i : target) {
			AppInfo old = appInfos.get(i.getId());
			if (old == null) {
				old = i;
				appInfos.put(old);
			} else
				i.setMarked(old.isMarked());
			res.append(old, next);
		}
		return res;
	}

	/**
	 * Returns null when the API gives no list; every page argument is passed straight to the API.
	 */
	public List<AppInfo> searchApp(String keyWork, String page)
			throws HttpException, DataParserException,
			UnsupportedEncodingException {
		List<AppInfo> res = null;
		List<AppInfo> appList = ZhiyueApi.getInstance()
				.searchApp(keyWork, page);
		if (appList == null)
			return null;
		grabBookMarksImpl();
		PortalApps apps = transfrom(appList, null);
		if (apps != null)
			res = apps.getItems();
		return res;
	}

	/**
	 * A null API response keeps the existing cache and returns it; otherwise the new list is
	 * merged via reset into the existing PortalApps object when there is one, so references
	 * already handed out stay the same object.
	 */
	private PortalApps getNewImpl(ExcuteType type, String cnt)
			throws NetworkUnusableException, IOException, DataParserException,
			HttpException {
		PortalApps apps = ZhiyueApi.getInstance().getPortalApps(type, null,
				cnt);
		if (apps == null)
			return portalApps;
		grabBookMarksImpl();
		PortalApps res = transfrom(apps);
		if (portalApps != null)
			portalApps.reset(res);
		else // 如果之前没有sqaure缓存
			portalApps = res;
		return portalApps;
	}

	/**
	 * Pull down portal application list.
	 * 
	 * @param cnt
	 *            The amount of applications want to pull down as incremental
	 *            data.
	 */
	private int getMoreImpl(String cnt) throws NetworkUnusableException,
			IOException, DataParserException, HttpException {
		// Page is null on the first load; a next value of "-1" means the server has no further
		// pages, so 0 is returned without a request.
		String page = null;
		if (portalApps != null) {
			page = portalApps.getNext();
		}
		if ("-1".equals(page))
			return 0;
		PortalApps apps = ZhiyueApi.getInstance().getPortalApps(
				ExcuteType.REMOTE_ONLY, page, cnt);
		// -1 tells the caller the request gave no response, unlike 0, which means there were no
		// new items.
		if (apps == null) {
			return -1;
		}
		grabBookMarksImpl();
		PortalApps res = transfrom(apps);
		if (res == null)
			return 0;
		if (portalApps != null)
			portalApps.append(res);
		else
			portalApps = res;
		return res.items().size(); // 返回更新块的长度
	}

	public PortalAll getPortalAll() {
		try {
			portalAllLocker.readLock().lock();
			return portalAll;
		} finally {
			portalAllLocker.readLock().unlock();
		}
	}

	/**
	 * The cached value is replaced by whatever the API returns, including null.
	 */
	public PortalAll queryPortalAll(ExcuteType type)
			throws NetworkUnusableException, IOException, DataParserException,
			HttpException {
		try {
			portalAllLocker.writeLock().lock();
			portalAll = ZhiyueApi.getInstance().getPortalAll(type);
			return portalAll;
		} finally {
			portalAllLocker.writeLock().unlock();
		}
	}

}
