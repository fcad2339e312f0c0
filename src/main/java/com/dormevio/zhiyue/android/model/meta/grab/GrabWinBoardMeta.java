package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;
import java.util.List;

/**
 * A board of winners or takers; next "-1" on the last page.
 */
public class GrabWinBoardMeta implements Serializable {

    List<GrabWinnerMeta> items;
    String next;
    /**
     * The last page ends with next "-1"; no helper here checks it, unlike DiscoverUsers.noMore.
     */
    long time;

    public List<GrabWinnerMeta> getItems() {
        return items;
    }

    public String getNext() {
        return next;
    }

    public long getTime() {
        return time;
    }
}
