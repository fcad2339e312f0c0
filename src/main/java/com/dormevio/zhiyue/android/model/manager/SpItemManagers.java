/*
 * Keeps one SpItemsManager per category id and a stored list of expired category ids. grab creates
 * a manager on first use, tells it whether its category is expired and hands it the shared status
 * map. When such a manager reports a new fetch of an expired category, the id leaves the expired
 * list and the manager is dropped from the map.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpItemManagers {

	final ZhiyueApi api;
	ConcurrentHashMap<String, SpItemsManager> data;
	Map<String, String> statusAllMap;
	
	List<String> expiredCatList;
	
	public SpItemManagers(ZhiyueApi api) {
		this.api = api;
		this.data = new ConcurrentHashMap<String, SpItemsManager>();
		// May be null; expireCat creates the list on demand, and grab treats null as empty.
		expiredCatList = api.readSpExpireList();
		statusAllMap = new HashMap<String, String>();
	}
	
	public void remove(String catId) {
		
		data.remove(catId);
	}

	/**
	 * Adds the id only once and writes the whole list back through the API's storeSpExpireList.
	 */
	public void expireCat(String catId) {
		if (expiredCatList == null)
			expiredCatList = new ArrayList<String>();

		if (!expiredCatList.contains(catId)) {
			expiredCatList.add(catId);
			api.storeSpExpireList(expiredCatList);
		}
	}
	
	public SpItemsManager get(String catId) {
		return data.get(catId);
	}
	
	public Map<String, String> getStatusAllMap() {
		return statusAllMap;
	}
	
	/**
	 * Synchronized so that concurrent grabs of the same id share one manager; every manager
	 * created here gets the same statusAllMap.
	 */
	public synchronized SpItemsManager grab(final String catId) {
		SpItemsManager manger = data.get(catId);
		
		if (manger == null) {
			manger = new SpItemsManager(api, catId, expiredCatList != null && expiredCatList.contains(catId), 
					statusAllMap, new SpItemsManager.ItemsCallback() {
						
						@Override
						public void onGetNew(String catId, boolean expired) {
							// Only expired managers clean up; once the id is out of the expired
							// list and the manager is removed, the next grab creates a fresh
							// manager that is not marked expired.
							if (!expired) return;
							expiredCatList.remove(catId);
							data.remove(catId);
						}
					});
			data.put(catId, manger);
		}
			
		return manger;
	}
}
