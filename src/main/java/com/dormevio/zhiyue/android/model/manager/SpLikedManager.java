/*
 * Holds the user's liked-items list and keeps the like status in step with it. like and unlike
 * call the API and act only when the returned code is 0. They then add or remove the item locally,
 * persist the list with updateSpLikedList, set statusAllMap, and pass the change to the category's
 * SpItemsManager through managers.grab(catId). getNew and getNewRemote replace the cached list
 * with a clone of the fetched one, and getMore appends pages by the next cursor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;

public class SpLikedManager {

	static final String TAG = "SpLikedManager";
	/**
	 * Taken once from managers at construction; like, unlike and addLikedStatus write liked flags
	 * into it.
	 */
	Map<String, String> statusAllMap;
	SpItemList list;
	Object locker = new Object();

	SpItemManagers managers;

	final ZhiyueApi api;

	public SpLikedManager(ZhiyueApi api, SpItemManagers managers) {
		this.api = api;
		this.managers = managers;
		this.statusAllMap = managers.getStatusAllMap();
	}

	public void clear() {
		if (list != null)
			list.clear();
	}

	/**
	 * Inserts at the front so the newest like comes first; does nothing before a list has been
	 * loaded.
	 */
	public void add(SpItem item) {
		synchronized (locker) {
			if (list != null)
				list.getItems().add(0, item);
		}
	}

	/**
	 * Removes only the first item whose id matches and reports whether anything was removed.
	 */
	public boolean remove(String id) {
		synchronized (locker) {
			if (list != null) {
				for (Iterator<SpItem> it = list.getItems().iterator(); it
						.hasNext();) {
					SpItem spItem = it.next();
					if (!StringUtils.equals(spItem.getId(), id))
						continue;
					it.remove();
					return true;
				}
			}
			return false;
		}
	}

	public ActionMessage like(String catId, SpItem item)
			throws HttpException, DataParserException, JsonFormaterException, IOException {
		ActionMessage message;
		// A null item yields an empty ActionMessage without calling the API.
		if (item == null)
			message = new ActionMessage();
		else {
			message = api.spLike(item.getId());
			if (message != null && message.getCode() == 0) {
				add(item);
				if (list != null)
					api.updateSpLikedList(list);
				// The status maps are set even when no liked list has been loaded yet.
				statusAllMap.put(item.getId(), SpItemsManager.Liked);
				if (StringUtils.isNotBlank(catId))
					managers.grab(catId).addLiked(item.getId());
			}
		}
		return message;
	}

	public ActionMessage unlike(String catId, SpItem item)
			throws HttpException, DataParserException, JsonFormaterException, IOException {
		ActionMessage message;
		if (item == null)
			message = new ActionMessage();
		else {
			message = api.spUnlike(item.getId());
			if (message != null && message.getCode() == 0) {
				// The list is persisted only when an item was actually removed.
				if (list != null && remove(item.getId()))
					api.updateSpLikedList(list);
				statusAllMap.put(item.getId(), SpItemsManager.Unliked);
				if (StringUtils.isNotBlank(catId))
					managers.grab(catId).addUnliked(item.getId());
			}
		}
		return message;
	}

	/**
	 * Hands out SpItemList.clone of the cache rather than the cached object itself.
	 */
	public SpItemList getList() {
		return SpItemList.clone(list);
	}

	/**
	 * Caches a clone of the local-first result but returns the fetched object; unlike
	 * getNewRemote, it marks no statuses.
	 */
	public SpItemList getNew()
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			SpItemList newList = api.getSpLikedList(
					ExcuteType.LOCAL_FIRST, "0");
			if (newList != null)
				list = SpItemList.clone(newList);
			return newList;
		}
	}

	public SpItemList getNewRemote()
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			SpItemList newList = api.getSpLikedList(
					ExcuteType.REMOTE_FIRST, "0");
			if (newList != null) {
				list = SpItemList.clone(newList);
				// Every item in a freshly fetched remote liked list is marked Liked in
				// statusAllMap.
				addLikedStatus(list);
			}
			return newList;
		}
	}

	/**
	 * Same return contract as SpItemsManager.getMore: -1 at the end cursor "-1", 0 for an empty
	 * page, otherwise the count appended; a first-page load here marks no statuses.
	 */
	public int getMore() throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			int size = 0;
			if (list == null) {
				list = api.getSpLikedList(ExcuteType.REMOTE_FIRST, "0");
				if (list != null)
					size = list.size();
			} else {
				if ("-1".equals(list.getNext()))
					size = -1;
				else {
					SpItemList list2 = api.getSpLikedList(
							ExcuteType.REMOTE_ONLY, list.getNext());
					if ((list2 == null) || (list2.getItems() == null))
						size = 0;
					else {
						addLikedStatus(list2);
						list.getItems().addAll(list2.getItems());
						list.setNext(list2.getNext());
						size = list2.size();
					}
				}
			}
			return size;
		}
	}

	/**
	 * Items with a null id are skipped; a null list or a null item list does nothing.
	 */
	private void addLikedStatus(SpItemList list2) {
		if (list2 == null || list2.getItems() == null)
			return;
		Iterator<SpItem> iterator = list2.getItems().iterator();
		while (iterator.hasNext()) {
			SpItem item = iterator.next();
			if (null != item.getId())
				statusAllMap.put(item.getId(), SpItemsManager.Liked);
		}

	}

	/**
	 * Replaces the first item with a matching id and persists the list even when nothing matched.
	 */
	public void updateItem(SpItem item) throws JsonFormaterException,
			IOException {
		if (item == null || list == null)
			return;

		Iterator<SpItem> iterator = list.getItems().iterator();
		while (iterator.hasNext()) {
			SpItem spItem = iterator.next();
			if (spItem == null || spItem.getId().equals(item.getId()) == false)
				continue;
			int index = list.getItems().indexOf(spItem);
			list.getItems().set(index, item);
			break;
		}
		api.updateSpLikedList(list);
	}
}
