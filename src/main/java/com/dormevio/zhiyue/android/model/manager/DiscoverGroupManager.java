/*
 * Holds one paged list of discover groups for a fixed id, fetched 20 at a time with the cursor
 * taken from the last page. When concat is set, each new page is appended to the held list;
 * otherwise it replaces the list. A cursor of "-1" marks the end, and all access goes through one
 * read-write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class DiscoverGroupManager {

	final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	final ZhiyueApi api;
	GroupMetas groupMetas;
	final String id;
	final boolean concat;

	/**
	 * constructor
	 */
	public DiscoverGroupManager(ZhiyueApi api, String id, boolean concat) {
		this.api = api;
		this.id = id;
		this.concat = concat;
	}

	/**
	 * True only after a server page has returned the "-1" cursor; before any load it is false.
	 */
	public boolean noMore() {
		try {
			rwLocker.readLock().lock();
			if (groupMetas != null && StringUtils.equals(groupMetas.getNext(), "-1"))
				return true;
			return false;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public GroupMetas getGroups() {
		try {
			rwLocker.readLock().lock();
			return groupMetas;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Needs at least one successful queryMore first, since it works on the held list.
	 */
	public void updateVisible(String groupId, int buddy, int push, int option) {
		try {
			rwLocker.writeLock().lock();
			groupMetas.updateVisible(groupId, buddy, push, option);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public int queryMore() throws DataParserException, HttpException {
		int count = 0;
		try {
			rwLocker.writeLock().lock();
			// Null before the first load, which asks for the first page.
			String next = getNext();
			if (StringUtils.equals(next, "-1"))
				return count;
			GroupMetas metaTs = api.getDiscoverGroups(id, next, "20");
			if (metaTs == null)
				return count;
			List<GroupMeta> items = metaTs.getItems();
			// A page with no item list still stores its cursor, so a later noMore can see "-1".
			if (items == null) {
				if (groupMetas == null) {
					groupMetas = metaTs;
				} else {
					groupMetas.setNext(metaTs.getNext());
				}
				return count;
			}
			meger(metaTs);
			// Returns only the size of this page, not the total held.
			count = items.size();
		} finally {
			rwLocker.writeLock().unlock();
		}
		return count;
	}

	/**
	 * Without concat, or on the first page, the held list is replaced whole by the new page.
	 */
	private void meger(GroupMetas metaTs) {
		if (concat && groupMetas != null) {
			groupMetas.setNext(metaTs.getNext());
			List<GroupMeta> items = groupMetas.getItems();
			if (items == null) {
				items = new ArrayList<GroupMeta>(metaTs.getItems().size());
				groupMetas.setItems(items);
			}
			items.addAll(metaTs.getItems());
		} else {
			groupMetas = metaTs;
		}
	}

	private String getNext() {
		return groupMetas != null ? groupMetas.getNext() : null;
	}
}
