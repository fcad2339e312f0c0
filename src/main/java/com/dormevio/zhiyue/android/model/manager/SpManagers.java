/*
 * Builds the three sp managers on the ZhiyueApi singleton, creating SpItemManagers first because
 * SpCatsManager and SpLikedManager both receive that instance.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class SpManagers {

	SpItemManagers spItemsManagers;
	SpCatsManager spCatsManager;
	SpLikedManager spLikedManager;

	public SpManagers(AppClipManager appClipManager) {
		spItemsManagers = new SpItemManagers(ZhiyueApi.getInstance());
		spCatsManager = new SpCatsManager(ZhiyueApi.getInstance(),
				spItemsManagers, appClipManager);
		spLikedManager = new SpLikedManager(ZhiyueApi.getInstance(),
				spItemsManagers);
	}

	/**
	 * Only the liked list is emptied; category and item caches are left as they are.
	 */
	public void clear() {
		spLikedManager.clear();
	}

	public SpCatsManager getSpCatsManager() {
		return spCatsManager;
	}

	public SpItemManagers getSpItemsManagers() {
		return spItemsManagers;
	}

	public SpLikedManager getSpLikedManager() {
		return spLikedManager;
	}
}
