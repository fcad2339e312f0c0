/*
 * Splits a list of clips into fixed-size pages and answers the page count, the item count of one
 * page and item lookup by page and index. A null list or an index out of range gives 0 or null
 * instead of an exception. The list can be replaced through setAppClips, while the page size is
 * fixed at construction and must be positive.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

public class ClipMetaPage {
    public void setAppClips(List<ClipMeta> appClips) {
        this.appClips = appClips;
    }

    public int getPageCount() {
        if (appClips == null)
            return 0;

        // Ceiling division: 23 items at 10 per page give 2 full pages, and since 20 < 23 a third
        // page is added.
        int pageCount = appClips.size() / ITEM_PAGE_SIZE;
        if (pageCount * ITEM_PAGE_SIZE < appClips.size())
            pageCount++;
        return pageCount;
    }

    public int getItemPageCount(int pageIndex) {
        if (appClips == null)
            return 0;
        // With 23 items and 10 per page, page 2 leaves 3 items and page 3 gives -7, which is
        // reported as 0.
        int rest = appClips.size() - pageIndex * ITEM_PAGE_SIZE;
        if (rest < 0)
            return 0;
        return Math.min(rest, ITEM_PAGE_SIZE);
    }

    public ClipMeta getItem(int pageIndex, int itemIndex) {
        if (appClips == null || appClips.size() == 0)
            return null;
        int pageOffset = pageIndex * ITEM_PAGE_SIZE;
        int index = itemIndex + pageOffset;
        if (index >= appClips.size())
            return null;
        return appClips.get(index);
    }

    List<ClipMeta> appClips;
    public final int ITEM_PAGE_SIZE;

    public ClipMetaPage(List<ClipMeta> appClips, int ITEM_PAGE_SIZE) {
        this.appClips = appClips;
        this.ITEM_PAGE_SIZE = ITEM_PAGE_SIZE;
    }
}
