/*
 * Holds one shared set of background color ids for grid cells. It is filled once in the static
 * initializer with a distinct color per item kind. Get returns that same mutable object on each
 * call, so a change made through it is seen by every caller.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

/**
 * 初始导航方格颜色
 */
public class GridBgGetter {

    private final static ItemBgResIds IDS = new ItemBgResIds();
    static{
        IDS.setUserFeed (R.color.nav_grid_item_home);
        IDS.setMyLiked(R.color.nav_grid_item_like);
        IDS.setDiscuss(R.color.nav_grid_item_discuss);
        IDS.setChatting(R.color.nav_grid_item_chatting);
        IDS.setPostnew(R.color.nav_grid_item_postnew);
        IDS.setOrder(R.color.nav_grid_item_order);
    }

    public static ItemBgResIds get(){
        return IDS;
    }
}
