/*
 * Creates a new DiscoverGroupManager on each call, appending or replacing pages as the show type
 * decides.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;

public class DiscoverGroupManagers {
	public DiscoverGroupManager grab(String id, DiscoverType.ShowType showType) {
		return new DiscoverGroupManager(ZhiyueApi.getInstance(), id,
				DiscoverType.isConcat(showType));
	}
}
