/*
 * Paged menu adapter that sizes each item image to the context's image size. Its constructor also
 * writes a cue size of one third of the item width into the shared MenuAdapterContext, so every
 * adapter built from that context sees the value.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class SplitMenuAdapter extends PageMenuAdapter {
    public SplitMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage clipMetaPage, int paperIndex) {
        super(menuAdapterContext, clipMetaPage, paperIndex);
        // An item width of 216 gives a cue size of 72.
        menuAdapterContext.setCueSize(menuAdapterContext.getItemSize().getWidth() / 3);
    }

    @Override
    protected void setImgRe(ImageView img, ItemSize imgSize) {
        // The image's layout params are changed in place, so the inflated image view must already
        // have them.
        if (null != img && null != imgSize) {
            img.getLayoutParams().width = imgSize.getWidth();
            img.getLayoutParams().height = imgSize.getHeight();
        }
    }
}
