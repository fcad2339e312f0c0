/*
 * Holds a shared icon id set filled with exactly the same split drawables as the split image
 * getter, but as a separate object. Changes to one set therefore do not show in the other. Get
 * returns this class's single instance each time.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * 初始导航方格图标的资源->竖排
 */
@Deprecated
public class VerticalImgGetter {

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
