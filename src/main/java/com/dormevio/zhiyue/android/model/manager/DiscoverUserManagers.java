/*
 * Caches one DiscoverUserManager per id so repeated requests for an id share its paging state;
 * grab creates the manager on first use.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.LocationDetecter;

import java.util.HashMap;

public class DiscoverUserManagers {
    final HashMap<String, DiscoverUserManager> data = new HashMap();
    final LocationDetecter locDetecter;

    public DiscoverUserManagers(LocationDetecter locDetecter) {
        this.locDetecter = locDetecter;
    }

    public DiscoverUserManager grab(String id, DiscoverType.ShowType showType, String userType) {
        DiscoverUserManager manager = this.data.get(id);
        // A cached manager is returned as is, so showType and userType given on later calls for
        // the same id have no effect.
        if (manager != null) {
            return manager;
        }
        manager = new DiscoverUserManager(ZhiyueApi.getInstance(), id, DiscoverType.isConcat(showType), this.locDetecter, userType);
        this.data.put(id, manager);
        return manager;
    }
}
