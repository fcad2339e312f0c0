/*
 * Holds the in-memory service category tree and, whenever a new tree replaces it, expires the
 * cached item managers of categories that changed or disappeared. Queries go through the API with
 * a local-first or remote-first strategy, attach shop clips from the app clip manager, then store
 * the tree under a write lock while diffing it against the old tree.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class SpCatsManager {

	final static String TAG = "SpCatsManager"; 
	
	SpCatList spCatList;

	SpItemManagers managers;
	ZhiyueApi api;
	AppClipManager appClipManager;
	
	ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	
	/**
	 * Counts non-manual update calls; only the first one, made while the count is still 0, forces
	 * a remote-first fetch.
	 */
	int checkRefreshCount;  
	
	public SpCatsManager(ZhiyueApi api, SpItemManagers managers, AppClipManager appClipManager) {
		this.api = api;
		this.managers = managers;
		checkRefreshCount = 0;
		this.appClipManager = appClipManager;
	}

	public SpCatList getSpCatList() {
		try {
			readWriteLock.readLock().lock();
			return spCatList;
		} finally {
			readWriteLock.readLock().unlock();
		}
	}

	public void setSpCatList(SpCatList spCatList) {
		try {
			readWriteLock.writeLock().lock();
			// The diff runs before the assignment so that the old tree is still available to
			// compare with the new one.
			diff(this.spCatList, spCatList);
			this.spCatList = spCatList;
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}
	
	
	/**
	 * Walks the old tree. A node with no new counterpart, no old update value, or a changed update
	 * value has its item manager dropped and its id marked expired, unless its parent is "0". A
	 * missing or undated node passes null to every son, so its whole subtree expires; otherwise
	 * each son is matched by id with find.
	 */
	private void diff(SpCatList oldData, SpCatList newData) {
		
		if (oldData != null) 
			if (newData == null || oldData.getCatItem().getUpdate() == null) {
				if (!"0".equals(oldData.getParent())) {
					managers.remove(oldData.getId());
					managers.expireCat(oldData.getId());
				}
			
				for (SpCatList sonOld : oldData.getSons())
					diff(sonOld, null);
			}
			else {
				if (!oldData.getCatItem().getUpdate().equals(newData.getCatItem().getUpdate()))  
				if (!"0".equals(oldData.getParent())) {
					managers.remove(oldData.getId());
					managers.expireCat(oldData.getId());
				}
				
				for (SpCatList sonOld : oldData.getSons()) {
					SpCatList sonNew = newData.find(sonOld.getId()); 
					diff(sonOld, sonNew);
				}
			}
	}
	
	public SpCatList querySpCatList() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		SpCatList curData = getSpCatList();
		if (curData != null) 
			return curData;
		
		curData = querySpCatList(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
		return curData;
	}
	
	public SpCatList updateSpCatList(boolean manual) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		SpCatList curData;
		
		// Example: the first non-manual call sees 0 and refreshes, leaving the count at 1; later
		// non-manual calls see 1 and just return the cached tree, while manual calls always
		// refresh.
		if (manual || checkRefreshCount++ <= 0) {
			querySpCatList(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);  
			curData = getSpCatList();
		}
		else
			curData = getSpCatList();
		
		return curData;
	}
	
	public SpCatList querySpCatList(ContentProviderTemplateMethod.ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		SpCatList _new = api.getSpCats(excuteType);
		
		// A null fetch keeps the previous tree, so the returned list may be the older one.
		if (_new != null) {
			if (appClipManager.getAppClips() != null)
				_new.genShops(appClipManager.getAppClips().getShopClips());
			setSpCatList(_new);
		}

		return getSpCatList();
	}
}
