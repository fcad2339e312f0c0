/*
 * Menu adapter for one page of a ClipMetaPage, with its paging inherited from PageMenuAdapter. Its
 * setImgRe does nothing, so item images keep the size that the inflated layout gives them.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class GridMenuAdapter extends PageMenuAdapter {
    public GridMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage clipMetaPage, int paperIndex) {
        super(menuAdapterContext, clipMetaPage, paperIndex);
    }

    @Override
    protected void setImgRe(ImageView img, ItemSize imgSize) {

    }
}
