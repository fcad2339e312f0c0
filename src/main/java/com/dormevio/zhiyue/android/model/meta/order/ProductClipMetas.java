/*
 * Holds one page of order-product results with headline entries and paging fields; the field names
 * match the keys in the JSON sample on the class. Callers read items through size and get, and
 * prune them in place with filter or groupFilter. Paging goes through getLongNext and hasMore,
 * which both parse the next string. headlineBuilded is only set and read from outside, and nothing
 * here derives it from headline. getOrderType maps an OrderType to a request code and reads no
 * instance state.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.HeadLineBvo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * {"items":[{"status":<data>,...,"type":2}],
 * "headline":[{"content":<data>, "sub":"1", "action":"http://wx.baidu.com", "type":"url"}],
 * "next":<data>, "total":<data>
 * }
 * </pre>
 */
public class ProductClipMetas {

    List<OrderProductMeta> items;
    List<HeadLineBvo> headline;
    List<HeadLine> headlineBuilded;
    String next;
    String nextStatus;
    String total;

    public enum OrderType {
        DEFAULT, RATE, SELL_VOLUME, LBS, MAX
    }

    public ProductClipMetas() {
        super();
    }

    public ProductClipMetas(List<OrderProductMeta> items) {
        super();
        // A null list is replaced with an empty one so size and get work on a page with no items;
        // the no-argument constructor leaves items null.
        this.items = items == null ? new ArrayList<OrderProductMeta>(0) : items;
    }

    public int size() {
        return this.items.size();
    }

    public OrderProductMeta get(int position) {
        return this.items.get(position);
    }

    private OrderProductMeta findOrderProductMeta(String itemId) {
        if (items != null) {
            for (OrderProductMeta productMeta : items) {
                if (StringUtils.equals(productMeta.getItemId(), itemId)) {
                    return productMeta;
                }
            }
        }

        return null;
    }

    public void filter() {
        if (items != null) {
            // Removal goes through the iterator so the list can shrink while it is walked; calling
            // items.remove inside a for-each loop would throw ConcurrentModificationException.
            for (Iterator<OrderProductMeta> it = items.iterator(); it.hasNext(); ) {
                OrderProductMeta productMeta = it.next();
                // Keeps only items whose type is 0, 1 or 2 and drops any other type, so a list
                // with types 2, 5, 0 ends as 2, 0.
                if (productMeta.getType() == 2 || productMeta.getType() == 1
                        || productMeta.getType() == 0) {
                } else {
                    it.remove();
                }
            }
        }
    }

    public void groupFilter() {
        if (items != null) {
            for (Iterator<OrderProductMeta> it = items.iterator(); it.hasNext(); ) {
                OrderProductMeta productMeta = it.next();
                // First pass: an item whose getProductTypeGroup is false is removed at once.
                if (productMeta.getProductTypeGroup()) {
                } else {
                    it.remove();
                    // Skips the status check for the item just removed, since a second it.remove
                    // on the same element would throw IllegalStateException.
                    continue;
                }
                // A group item survives only with group status 1 or 2, so after both checks the
                // list holds only group items with one of those statuses.
                if (productMeta.getGroupStatus() == 1 || productMeta.getGroupStatus() == 2) {
                } else {
                    it.remove();
                }
            }
        }
    }

    public String getTotal() {
        return total;
    }

    public String getNext() {
        return next;
    }

    public List<OrderProductMeta> getItems() {
        return items;
    }

    public List<HeadLineBvo> getHeadline() {
        return headline;
    }

    public List<HeadLine> getHeadlineBuilded() {
        return headlineBuilded;
    }

    public void setHeadlineBuilded(List<HeadLine> headlineBuilded) {
        this.headlineBuilded = headlineBuilded;
    }

    /**
     * Returns -1 when next is null or not a whole number, since Long.valueOf throws
     * NumberFormatException for both; "25" gives 25.
     */
    public long getLongNext() {
        long result = -1;

        try {
            result = Long.valueOf(next);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public boolean hasMore() {
        // A next of "0" still counts as more here, while "abc" or null parse to -1 and end paging.
        return next != null && getLongNext() >= 0;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getOrderType(OrderType orderType) {
        // Codes are RATE "1", SELL_VOLUME "2" and LBS "3"; DEFAULT, MAX and a null argument all
        // fall through to "0".
        if (orderType == OrderType.RATE) {
            return "1";
        } else if (orderType == OrderType.SELL_VOLUME) {
            return "2";
        } else if (orderType == OrderType.LBS) {
            return "3";
        }

        return "0";
    }

    public String getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(String nextStatus) {
        this.nextStatus = nextStatus;
    }

}
