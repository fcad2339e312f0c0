/*
 * Holds one shared background id set for split cells. The static initializer assigns the same
 * color resource to all six item kinds, and get returns that single instance each time.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

/**
 * 初始导航分列颜色
 */
public class SplitBgGetter {

    private final static ItemBgResIds IDS = new ItemBgResIds();
    static {
        IDS.setUserFeed(R.color.nav_split_grid_item_bg);
        IDS.setMyLiked(R.color.nav_split_grid_item_bg);
        IDS.setDiscuss(R.color.nav_split_grid_item_bg);
        IDS.setChatting(R.color.nav_split_grid_item_bg);
        IDS.setPostnew(R.color.nav_split_grid_item_bg);
        IDS.setOrder(R.color.nav_split_grid_item_bg);
    }

    public static ItemBgResIds get(){
        return IDS;
    }
}
