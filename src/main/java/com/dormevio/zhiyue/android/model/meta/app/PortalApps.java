/*
 * Holds a pageable list of AppInfo entries with a next cursor. reset replaces both the list and
 * the cursor, and append adds entries and keeps the newer cursor.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import java.util.ArrayList;
import java.util.List;

public class PortalApps implements AppInfos {

	String next;
	List<AppInfo> items = new ArrayList<>();

	public void reset(PortalApps portalApps) {
		if (portalApps != null) {
			this.next = portalApps.getNext();
			this.items = portalApps.items();
		}
	}

	public void append(AppInfo item, String next) {
		this.next = next;
		items.add(item);
	}

	public void append(PortalApps portalApps) {
		if (portalApps != null) {
			this.next = portalApps.getNext();
			this.items.addAll(portalApps.items());
		}
	}

	public String getNext() {
		return next;
	}

	/**
	 * Only the literal cursor "-1" means the end, and a null cursor counts as more, so hasMore is
	 * true before anything is loaded.
	 */
	public boolean noMore() {
		return next != null && next.equals("-1");
	}

	@Override
	public boolean hasMore() {
		return !noMore();
	}

	public void setNext(String next) {
		this.next = next;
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
}
