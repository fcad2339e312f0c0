/*
 * Caches pages of shop order items in memory and fetches them from the API when the cache has
 * nothing usable. Entries are keyed by the clip alone or by clip and tag joined with an
 * underscore. loadNew returns the cached page or fetches the first page with cursor "0". loadMore
 * follows the next cursor of the given or cached page and appends the fetched items onto the
 * cached page. Both fetch paths copy the page's data string into the user settings for the current
 * user when it differs from what is stored. A read-write lock guards the map, and putItems takes
 * no lock itself, so the load paths call it while holding the write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderShopsManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	/**
	 * For clip "a" and tag "b" the key is "a_b", and a blank tag uses just "a". A TreeMap is not
	 * thread-safe, so reads and writes here go through rwLocker.
	 */
	final Map<String, OrderItemMetas> data = new TreeMap<String, OrderItemMetas>();
	final ZhiyueApi api;
	final UserSettings userSettings;
	final UserManager userManager;

	public OrderShopsManager(ZhiyueApi api, UserManager userManager,
			UserSettings userSettings) {
		this.api = api;
		this.userSettings = userSettings;
		this.userManager = userManager;
	}

	/**
	 * A blank clip removes nothing, and a blank tag removes the entry keyed by the clip alone.
	 */
	public void clear(String clip, String tag) {
		rwLocker.writeLock().lock();
		try {
			if (StringUtils.isBlank(clip)) {
				return;
			}
			if (StringUtils.isBlank(tag)) {
				data.remove(clip);
			} else {
				data.remove(clip + "_" + tag);
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public OrderItemMetas loadNew(String clip, String tag, String size)
			throws HttpException, DataParserException {
		OrderItemMetas itemPage = getItems(clip, tag);
		// An empty cached page counts as a miss, so the first page is requested again.
		if (itemPage == null || itemPage.size() <= 0) {
			itemPage = api.getShopItems(clip, tag, "0", size);
			try {
				rwLocker.writeLock().lock();
				itemPage.filter();
				if (itemPage != null && itemPage.size() > 0) {
					// Only non-empty pages are stored, so a later loadNew tries the network again
					// after an empty result.
					putItems(clip, tag, itemPage);
				}
				// The user settings are written only when a user is signed in, the page carries a
				// non-blank data string, and that string differs from the stored one.
				if (userManager.getUser() != null
						&& StringUtils.isNotBlank(itemPage.getData())
						&& !StringUtils.equals(userSettings
								.getOrderUserData(userManager.getUser()
										.getId()), itemPage.getData())) {
					userSettings.setOrderUserData(userManager.getUser()
							.getId(), itemPage.getData());
				}
			} catch (Throwable e) {
				// A failure while filtering or storing still releases the write lock, and the
				// fetched page is returned without raising.
				rwLocker.writeLock().unlock();
				return itemPage;
			}
			rwLocker.writeLock().unlock();
		}
		return itemPage;

	}

	public OrderItemMetas getItems(String clip, String tag) {
		try {
			rwLocker.readLock().lock();
			if (StringUtils.isBlank(clip)) {
				return null;
			}
			if (StringUtils.isBlank(tag)) {
				return data.get(clip);
			} else {
				return data.get(clip + "_" + tag);
			}
		} finally {
			rwLocker.readLock().unlock();
		}

	}

	public void putItems(String clip, String tag, OrderItemMetas items) {
		if (StringUtils.isBlank(clip)) {
			return;
		}
		if (StringUtils.isBlank(tag)) {
			data.put(clip, items);
		} else {
			data.put(clip + "_" + tag, items);
		}
	}

	/**
	 * Returns the number of items on the newly fetched page, not the total. With no cached page
	 * and no previous page it runs loadNew instead and returns that page's size.
	 */
	public int loadMore(String clip, String tag, OrderItemMetas preOrderItemMetas,
			String size) throws HttpException, DataParserException {
		OrderItemMetas itemPage = getItems(clip, tag);
		if (itemPage == null && preOrderItemMetas == null) {
			itemPage = loadNew(clip, tag, size);
			return itemPage != null ? itemPage.size() : 0;
		}
		if (preOrderItemMetas == null) {
			preOrderItemMetas = itemPage;
		}
		// A next cursor of zero or less means there is no further page, so nothing is fetched and
		// 0 is returned.
		if (preOrderItemMetas.getLongNext() <= 0) {
			return 0;
		}
		OrderItemMetas items = api.getShopItems(clip, tag,
				preOrderItemMetas.getNext(), size);
		try {
			rwLocker.writeLock().lock();
			items.filter();
			// The read lock can be taken while this thread holds the write lock, so getItems works
			// here. It picks up a clear that happened during the network call.
			itemPage = getItems(clip, tag);
			// A cleared entry is loaded again from the first page, so this page is not kept.
			if (itemPage == null) {
				return 0;
			} else if (items != null
					&& (items.size() > 0 || StringUtils.isNotBlank(items
							.getNext()))) {
				// getItems returns the stored object, so this append changes the cached page in
				// place. Adopting the new cursor makes the next call continue from the right page.
				itemPage.getItems().addAll(items.getItems());
				itemPage.setNext(items.getNext());
			}
			if (userManager.getUser() != null
					&& StringUtils.isNotBlank(itemPage.getData())
					&& !StringUtils.equals(userSettings
							.getOrderUserData(userManager.getUser()
									.getId()), itemPage.getData())) {
				userSettings.setOrderUserData(userManager.getUser()
						.getId(), itemPage.getData());
			}
			return items != null ? items.size() : 0;
		} finally {
			rwLocker.writeLock().unlock();
		}

	}
}
