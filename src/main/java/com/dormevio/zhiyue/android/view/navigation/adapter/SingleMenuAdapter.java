/*
 * Menu adapter over a whole ClipMetaList, with no paging. resetData swaps in the new list and
 * calls notifyDataSetChanged, which also clears the inherited view cache so that views built for
 * the old clips are not reused.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class SingleMenuAdapter extends AbstractMenuAdapter {
    private ClipMetaList appClips;

    public SingleMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaList appClips) {
        super(menuAdapterContext);
        this.appClips = appClips;
    }

    public void resetData(ClipMetaList appClips) {
        this.appClips = appClips;
        notifyDataSetChanged();
    }

    @Override
    public ClipMeta getClipMeta(int position) {
        // Has no null check. getCount reports 0 for a null list, so the list never asks for a
        // position.
        return appClips.get(position);
    }

    @Override
    public int getCount() {
        return appClips == null ? 0 : appClips.size();
    }

    @Override
    public Object getItem(int position) {
        return (appClips == null) ? null : appClips.get(position);
    }

    @Override
    protected void setImgRe(ImageView img, ItemSize imgSize) {

    }
}
