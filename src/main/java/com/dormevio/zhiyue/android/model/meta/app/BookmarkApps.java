/*
 * Keeps a bookmark list of AppInfo entries, newest first, with no paging, so hasMore always
 * returns false. reset and setItems take over the given list reference rather than copying it.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏内容
 */
public class BookmarkApps implements AppInfos {

	List<AppInfo> items = new ArrayList<AppInfo>();

	public void reset(BookmarkApps portalApps) {
		this.items = portalApps.items();
	}

	public void bookmark(AppInfo item) {
		// Entries already present by equals are skipped; new ones go to index 0.
		if (!items.contains(item))
			items.add(0, item);
	}

	public void unbookmark(AppInfo item) {
		items.remove(item);
	}

	@Override
	public List<AppInfo> items() {
		return items == null ? new ArrayList<AppInfo>(0) : items;
	}

	public List<AppInfo> getItems() {
		return items;
	}

	public void setItems(List<AppInfo> items) {
		this.items = items;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

    public boolean contains(AppInfo item) {
        return items.contains(item);
    }
}
