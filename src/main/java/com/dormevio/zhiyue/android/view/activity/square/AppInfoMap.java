/*
 * Keeps AppInfo entries keyed by id together with a set of search strings, and maps a chosen
 * search string back to an entry. Each app adds two strings: its bare name and an "id(name)" form.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AppInfoMap {

	HashMap<String, AppInfo> appInfos = new HashMap<String, AppInfo>();
	HashSet<String> searchFilter = new HashSet<String>(100);

	public AppInfo get(String id) {
		return appInfos.get(id);
	}

	public AppInfo put(AppInfo appInfo) {
		return this.putImpl(appInfo);
	}

	public void put(BookmarkApps bookmarkApps) {
		if (bookmarkApps == null)
			return;

		List<AppInfo> bookmarks = bookmarkApps.getItems();
		if (bookmarks == null)
			return;

		for (AppInfo info : bookmarks) {
			// Every bookmarked app is flagged marked before it is stored.
			info.setMarked(true);
			this.putImpl(info);
		}
	}

	/**
	 * Copies the set in HashSet iteration order, which is not insertion order.
	 */
	public String[] getSearchFilter() {
		String[] filters = new String[searchFilter.size()];
		int i = 0;
		for (String filter : searchFilter)
			filters[i++] = filter;
		return filters;
	}

	private AppInfo putImpl(AppInfo appInfo) {
		searchFilter.add(appInfo.getId() + "(" + appInfo.getName() + ")");
		searchFilter.add(appInfo.getName());

		// A second app with the same id replaces the first, and the replaced entry is returned.
		return appInfos.put(appInfo.getId(), appInfo);
	}

	public AppInfo getAppInfo(String filterItem) {
		if (StringUtils.isBlank(filterItem))
			return null;

		// For "123(Foo)" this yields "123" and the id lookup below runs; plain "Foo" yields null
		// and triggers a case-insensitive name scan.
		String appId = extractorAppId(filterItem);
		if (appId == null) {
			// 通过名字查找
			Collection<AppInfo> apps = appInfos.values();
			for (AppInfo app : apps) {
				if (app.getName().equalsIgnoreCase(filterItem))
					return app;
			}
		}

		AppInfo info = appInfos.get(appId);
		if (info != null)
			return info;

		return appInfos.get(appId);
	}

	/**
	 * Needs one or more leading digits followed directly by '(' and a ')' anywhere. For example,
	 * "12(a)" gives "12", while "(a)" and "12a)" give null.
	 */
	private static String extractorAppId(String filterItem) {
		// 123(测试1)
		int i = 0;
		for (; i < filterItem.length(); i++) {
			char ch = filterItem.charAt(i);
			if (ch < '0' || ch > '9')
				break;
		}

		// 数字必须有效，后面必须有'(' ')'
		if (i > 0 && i < filterItem.length() && filterItem.charAt(i) == '('
				&& filterItem.indexOf(')') != -1)
			return filterItem.substring(0, i);

		return null;
	}
}
