/*
 * Adapter base that shows one page of a ClipMetaPage. Each position is offset by the page index
 * times the page size, so getClipMeta, getItem and getCount read only that page's slice of the
 * shared list.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public abstract class PageMenuAdapter extends AbstractMenuAdapter {
    private final ClipMetaPage clipMetaPage;
    private final int paperIndex;

    public PageMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage clipMetaPage, int paperIndex) {
        super(menuAdapterContext);
        this.clipMetaPage = clipMetaPage;
        this.paperIndex = paperIndex;
    }

    @Override
    public ClipMeta getClipMeta(int position) {
        // With 10 items per page, position 3 on page 1 reads item 13. Positions past the end of
        // the list give null.
        return clipMetaPage.getItem(paperIndex, position);
    }

    @Override
    public int getCount() {
        return clipMetaPage.getItemPageCount(paperIndex);
    }

    @Override
    public Object getItem(int position) {
        return clipMetaPage.getItem(paperIndex, position);
    }
}
