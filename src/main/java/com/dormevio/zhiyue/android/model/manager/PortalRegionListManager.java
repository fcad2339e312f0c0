/*
 * Caches a portal's region list, the selected region and the last startup response. The region
 * list is guarded by rwLocker; loadNew fetches the first page only while the cache is empty,
 * loadMore appends further pages using the next cursor of the list the caller holds, and search
 * goes remote only when there is a key and something cached. portalSetRegion and portalStartup
 * update the selected region, and portalSetRegion also copies it onto the current user from
 * UserManager. getSelectedRegionLocal falls back to the locally stored region.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class PortalRegionListManager {
	final UserManager userManager;

	/**
	 * Guards only data; region and appStartup are read and written without it.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	PortalRegion region;
	PortalStartup appStartup;
	PortalRegions data;

	/**
	 * Starts with an empty list; nothing here ever sets data to null, since portalStartup replaces
	 * it only with a non-null value.
	 */
	public PortalRegionListManager(UserManager userManager) {
		this.userManager = userManager;
		region = null;
		data = new PortalRegions();
		data.setItems(new ArrayList<PortalRegion>(0));
	}

	/**
	 * Empties the list in place rather than swapping the object, so references already returned by
	 * getItems see the cleared state.
	 */
	public void clear() {
		rwLocker.writeLock().lock();

		if (data != null) {
			data.setItems(new ArrayList<PortalRegion>(0));
			data.setNext("");
			data.setTotal("");
		}

		rwLocker.writeLock().unlock();
	}

	/**
	 * Returns the cached list when it has items; otherwise fetches from cursor "0" outside the
	 * lock and stores it only when non-empty, so an empty result is returned but not cached.
	 */
	public PortalRegions loadNew(String subjectId, String areaId,
			String position, String cntURL) throws HttpException,
			DataParserException {
		// 防止重复加载
		PortalRegions items = getItems();
		if ((items == null || items.size() <= 0)) {
			items = ZhiyueApi.getInstance().getPortalRegions(subjectId, areaId,
					position, "0", cntURL);
			try {
				rwLocker.writeLock().lock();
				if (items != null && items.size() > 0) {
					data.setTotal(items.getTotal());
					data.setNext(items.getNext());
					data.setItems(items.getItems());
				}
			} catch (Throwable e) {
				rwLocker.writeLock().unlock();
				return items;
			}
			rwLocker.writeLock().unlock();
		}

		return items;
	}

	/**
	 * A blank key or empty cache yields a placeholder list with total and next both "-1" instead
	 * of a remote search.
	 */
	public PortalRegions search(String key, String subjectId, String areaId,
			String position, String cntURL) throws HttpException,
			DataParserException {
		PortalRegions res;
		PortalRegions items = getItems();
		if (StringUtils.isBlank(key) || null == items
				|| null == items.getItems() || items.getItems().size() == 0) {
			res = new PortalRegions();
			res.setItems(new ArrayList<PortalRegion>());
			res.setTotal("-1");
			res.setNext("-1");
		} else
			res = ZhiyueApi.getInstance().searchPortalRegions(key, subjectId,
					areaId, position, "0", cntURL);
		return res;
	}

	public PortalRegions getItems() {
		try {
			rwLocker.readLock().lock();
			return data;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * With no cache or no old list, loads the first page with an empty position and returns its
	 * size; when old reports a positive next cursor, fetches from old.getNext() and appends;
	 * otherwise returns 0.
	 */
	public int loadMore(String subjectId, String areaId, String position,
			PortalRegions old, String cntURL) throws HttpException,
			DataParserException {
		int res = 0;

		PortalRegions items = getItems();

		// 首次加载, 服务器端返回的items才有内容
		if ((items == null || old == null)) {
			items = loadNew(subjectId, areaId, "", cntURL);
			res = items != null ? items.size() : 0;
		} else if (old.getLongNext() > 0) {
			PortalRegions items_loaded = ZhiyueApi.getInstance()
					.getPortalRegions(subjectId, areaId, position,
							old.getNext(), cntURL);

			try {
				rwLocker.writeLock().lock();

				// Taking the read lock inside getItems is allowed here because
				// ReentrantReadWriteLock lets the write-lock holder also acquire the read lock.
				items = getItems();

				// A page is merged when it has items or still points to a further page, so an
				// empty page can still advance the cursor.
				if (items_loaded != null
						&& (items_loaded.size() > 0 || StringUtils
								.isNotBlank(items_loaded.getNext()))) {
					if (items.getItems() != null)
						items.getItems().addAll(items_loaded.getItems());
					else
						items.setItems(items_loaded.getItems());

					items.setNext(items_loaded.getNext());
				}

				if (items_loaded != null)
					res = items_loaded.size();
			} finally {
				rwLocker.writeLock().unlock();
			}
		}

		return res;
	}

	/**
	 * A result is accepted as the selected region only when its app id is non-blank; the raw
	 * result is returned either way.
	 */
	public PortalRegion portalSetRegion(String regionId)
			throws HttpException, DataParserException,
			NetworkUnusableException, JsonFormaterException, IOException {
		PortalRegion res = ZhiyueApi.getInstance().portalSetRegion(regionId);

		if (res != null && StringUtils.isNotBlank(res.getAppId())) {
			region = res;

			User user = userManager.getUser();
			if (user != null) {
				user.setRegion(region);
			}
		}

		return res;
	}

	/**
	 * A startup response replaces the whole region list object when it carries one, and replaces
	 * the selected region when it carries one.
	 */
	public PortalStartup portalStartup(String areaId) throws DataParserException, HttpException {
		PortalStartup res = ZhiyueApi.getInstance().portalStartup(areaId);

		if (res != null) {
			appStartup = res;

			if (appStartup.getRegion() != null)
				region = appStartup.getRegion();

			if (appStartup.getRegions() != null) {
				rwLocker.writeLock().lock();
				data = appStartup.getRegions();
				rwLocker.writeLock().unlock();
			}
		}

		return res;
	}

	/**
	 * Caches whatever local storage returns in region; failures are swallowed and give null.
	 */
	public PortalRegion getSelectedRegionLocal() {
		PortalRegion res = null;

		if (region != null) {
			res = region;
		}
		else {
			try {
				region = ZhiyueApi.getInstance().portalgetRegionFromLocal();
				res = region;
			}
			catch (Exception e) {
			}
		}

		return res;
	}
}
