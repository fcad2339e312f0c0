package com.dormevio.zhiyue.android.view.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BadgeRefresherWrapper {
	/**
	 * Maps a typeId to the refreshables that listen for it; the map allows concurrent access, but
	 * the lists inside it do not.
	 */
	Map<String, List<BadgeRefreshable>> map = new ConcurrentHashMap<String, List<BadgeRefreshable>>(
			0);

	public boolean containsType(String typeId) {
		// A null typeId is treated as absent, because ConcurrentHashMap rejects null keys.
		return typeId != null && map.containsKey(typeId);
	}

	public List<BadgeRefreshable> get(String typeId) {
		return map.get(typeId);
	}

	public void createType(String typeId) {
		// Replaces any existing list for this typeId, dropping its listeners.
		map.put(typeId, new ArrayList<BadgeRefreshable>(0));
	}

}
