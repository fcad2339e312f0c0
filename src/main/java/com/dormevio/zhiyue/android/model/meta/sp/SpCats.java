package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree of service points; showStreet 1 adds the shopping street to it.
 */
public class SpCats implements Serializable {

    List<SpCatItem> cate;
    /**
     * An absent field reads as 0, which leaves the shopping street out.
     */
    int showStreet;

    public List<SpCatItem> getCate() {
        return cate;
    }

    public int getShowStreet() {
        return showStreet;
    }
}
