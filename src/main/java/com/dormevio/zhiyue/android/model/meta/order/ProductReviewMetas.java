/*
 * Holds one page of product reviews with paging fields whose names match the keys in the JSON
 * sample on the class. The items list can be read, replaced or shrunk. getLongNext parses next,
 * and hasMore uses it to decide whether another page exists.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * {"items":[{"status":<data>,...,"type":2}],
 * "next":<data>, "total":<data>
 * }
 * </pre>
 */
public class ProductReviewMetas {

    List<ProductReviewMeta> items;
    String next;
    String total;

    public ProductReviewMetas() {
        super();
    }

    public ProductReviewMetas(List<ProductReviewMeta> items) {
        super();
        // null becomes an empty list so size, get and remove work for an empty page.
        this.items = items == null ? new ArrayList<ProductReviewMeta>(0) : items;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<ProductReviewMeta> getItems() {
        return items;
    }

    public void setItems(List<ProductReviewMeta> items) {
        this.items = items;
    }

    public int size() {
        return this.items.size();
    }

    public ProductReviewMeta get(int position) {
        return this.items.get(position);
    }

    public boolean remove(ProductReviewMeta item) {
        return this.items.remove(item);
    }

    public long getLongNext() {
        long result = -1;

        try {
            // A null or non-numeric next yields -1 because Long.valueOf throws
            // NumberFormatException for both.
            result = Long.valueOf(next);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public boolean hasMore() {
        // Unlike ProductClipMetas, a next of "0" means no more pages here; only positive values
        // continue paging.
        return next != null && getLongNext() > 0;
    }

}
