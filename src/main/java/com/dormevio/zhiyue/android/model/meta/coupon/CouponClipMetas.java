/*
 * Holds one page of coupon data: regular coupon items, headline entries that point at items by id,
 * shop order items, and total and next-page cursor strings. filter() and genHeadline() both edit
 * the same items list in place. filter() drops expired items. genHeadline() moves each item a
 * headline refers to out of items and into that headline. hasMore() reads the next cursor to
 * decide whether another page exists.
 */
package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponClipMetas {

    String total;
    String next;
    List<CouponItemMeta> items;
    List<HeadLine> headlines;
    List<OrderItemMeta> shops;
    public CouponClipMetas() {
    }

    public CouponClipMetas(List<CouponItemMeta> couponItems) {
        // A null list becomes an empty one so size() and get() work; a non-null list is kept as
        // given, and filter() and genHeadline() later remove entries from it.
        this.items = couponItems == null ? new ArrayList<CouponItemMeta>(0)
                : couponItems;
    }

    public int size() {
        return items.size();
    }

    public CouponItemMeta get(int idx) {
        return this.items.get(idx);
    }

    /**
     * Linear search by clip item id, returning the first match, or null when items is null or
     * nothing matches.
     */
    private CouponItemMeta findCouponItemMeta(String itemId) {
        if (items != null) {
            for (CouponItemMeta item : items) {
                if (StringUtils.equals(item.getClipItemId(), itemId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void filter() {
        if (items != null) {
            Iterator<CouponItemMeta> itor = items.iterator();
            while (itor.hasNext()) {
                CouponItemMeta item = itor.next();
                // An item with no end date is always kept; removal goes through the iterator so
                // the list can shrink while it is being walked.
                if (item.getTo() != null && DateUtils.expire(item.getTo())) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * 创建热点列表。注意：运行此函数会修改列表内容
     */
    public void genHeadline() {
        if (headlines != null) {
            Iterator<HeadLine> i = headlines.iterator();
            while (i.hasNext()) {
                HeadLine hl = i.next();
                // A headline stays only if its item id matches a regular item. A matched item
                // becomes the headline's card atom and leaves items so it is not listed twice. An
                // unmatched headline is dropped through the iterator.
                CouponItemMeta atom = findCouponItemMeta(hl.getItemId());
                if (atom != null) {
                    hl.setAtom(atom.toCardMetaAtom());
                    // 热点列表直接从常规列表中删除
                    items.remove(atom);
                } else {
                    i.remove();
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

    public List<CouponItemMeta> getItems() {
        return items;
    }

    /**
     * 热点列表
     */
    public List<HeadLine> getHeadlines() {
        return headlines;
    }

    public List<OrderItemMeta> getShops() {
        return shops;
    }

    /**
     * Parses next as a long and falls back to -1 when it is null or not a number, e.g. "20" gives
     * 20 and "abc" gives -1.
     */
    public long getLongNext() {
        long ret = -1;
        try {
            ret = Long.valueOf(next);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * More pages exist only when next is non-null and parses above zero, so "0", "-1" and
     * unparseable text all mean the last page.
     */
    public boolean hasMore() {
        return next != null && getLongNext() > 0 ? true : false;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
