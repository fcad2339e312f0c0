/*
 * Holds one shared set of icon drawable ids for grid cells, filled once at class load. Get always
 * returns that same instance, so setter calls on it affect every later caller.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * 初始导航方格图标的资源
 */
public class GridImgGetter {

    private static final ItemImgResIds IDS = new ItemImgResIds();
    static {
        IDS.setUserFeed(R.drawable.nav_grid_home);
        IDS.setMyLiked(R.drawable.nav_grid_like);
        IDS.setDiscuss(R.drawable.nav_grid_discuss);
        IDS.setChatting(R.drawable.nav_grid_chatting);
        IDS.setPostnew(R.drawable.nav_grid_postnew);
        // Unlike the grid background set, this set also fills in a QR scan icon.
        IDS.setQr(R.drawable.nav_grid_qrappscan);
        IDS.setOrder(R.drawable.nav_grid_order);
    }

    public static ItemImgResIds get() {
        return IDS;
    }
}
