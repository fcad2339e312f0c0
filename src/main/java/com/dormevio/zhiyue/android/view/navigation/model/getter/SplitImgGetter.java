/*
 * Holds one shared set of split-layout icon drawable ids, including a QR scan icon, filled once in
 * the static initializer. Get returns that same instance on every call, so any setter used through
 * it changes what all callers see.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * 初始导航分列图标的资源
 */
public class SplitImgGetter {

    private static final ItemImgResIds IDS = new ItemImgResIds();
    static {
        IDS.setUserFeed(R.drawable.nav_split_grid_home);
        IDS.setMyLiked(R.drawable.nav_split_grid_like);
        IDS.setDiscuss(R.drawable.nav_split_grid_discuss);
        IDS.setChatting(R.drawable.nav_split_grid_chatting);
        IDS.setPostnew(R.drawable.nav_split_grid_postnew);
        IDS.setQr(R.drawable.nav_split_grid_qrappscan);
        IDS.setOrder(R.drawable.nav_split_grid_order);
    }

    public static ItemImgResIds get(){
        return IDS;
    }
}
