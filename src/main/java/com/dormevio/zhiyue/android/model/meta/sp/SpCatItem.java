/*
 * Holds one category of service points with its parent, icon, lbs flag and update value. It is
 * built from data or by the five-argument constructor, and is then only read.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;

/**
 * A category of service points; lbs "1" when its points are listed by distance, update its version.
 */
public class SpCatItem implements Serializable {

    String id;
    String name;
    String parent;
    String icon;
    String lbs;
    String update;

    public SpCatItem() {
    }

    /**
     * Sets every field but icon, which stays null.
     */
    public SpCatItem(String id, String name, String parent, String lbs, String update) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.lbs = lbs;
        this.update = update;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public String getIcon() {
        return icon;
    }

    public String getUpdate() {
        return update;
    }

    public boolean isLbs() {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(lbs);
    }
}
