/*
 * Holds a list of SpItem together with total and next strings.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.util.ArrayList;
import java.util.List;

public class SpItemList {
    String total;
    String next;

    List<SpItem> items;

    /**
     * Leaves items null, so size, get and clear fail until setItems is called; getIds handles the
     * null.
     */
    public SpItemList() {

    }

    public SpItemList(List<SpItem> items) {
        this.items = items == null ? new ArrayList<SpItem>(0) : items;
    }

    /**
     * Shallow copy: the new list holds the same SpItem references. src and src.items must be
     * non-null.
     */
    public static SpItemList clone(SpItemList src) {
        SpItemList ret = new SpItemList(null);
        ret.total = src.total;
        ret.next = src.next;
        ret.items.addAll(src.items);
        return ret;
    }

    public void clear() {
        total = null;
        next = null;
        items.clear();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Skips null entries, so the result can be shorter than size().
     */
    public List<String> getIds() {
        List<String> ret = new ArrayList<String>(items == null ? 0 : items.size());
        if (items != null) {
            for (SpItem item : items) {
                if (item != null) {
                    ret.add(item.getId());
                }
            }
        }

        return ret;
    }

    public SpItem get(int pos) {
        return items.get(pos);
    }

    public String getTotal() {
        return total;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<SpItem> getItems() {
        return items;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setItems(List<SpItem> items) {
        this.items = items;
    }

}
