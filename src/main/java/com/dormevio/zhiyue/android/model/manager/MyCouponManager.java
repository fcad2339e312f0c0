/*
 * Caches coupon lists in a list indexed by position, the same number passed to getCouponMy,
 * guarded by a read-write lock. loadNew fills a slot from a fetch and loadMore appends the next
 * page using the slot's cursor. getCouponForCustomer and removeCouponForCustomer apply a
 * one-coupon change to a slot and store that slot back through storeCouponMy. Network calls run
 * before the write lock is taken.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MyCouponManager {
    final ZhiyueApi api;
    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

    /**
     * May hold null slots where lower positions were padded to reach a higher one.
     */
    List<CouponItemMetas> data = new ArrayList(0);

    public MyCouponManager(ZhiyueApi api) {
        this.api = api;
    }

    public void clear() {
        this.rwLocker.writeLock().lock();
        this.data.clear();
        this.rwLocker.writeLock().unlock();
    }

    public void clear(int position) {
        this.rwLocker.writeLock().lock();
        // Only indices 1 through size minus one are removed; removal shifts every later slot down
        // one index.
        if (position > 0 && position < this.data.size()) {
            this.data.remove(position);
        }
        this.rwLocker.writeLock().unlock();
    }

    /**
     * Returns the cached list when it has items; otherwise fetches with REMOTE_FIRST, which also
     * caches a non-empty result.
     */
    public CouponItemMetas loadNew(int position) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        // Copies data into a list with capacity for position; its size and contents stay the same.
        checkSize(position);
        CouponItemMetas itemMetas = getItems(position);
        if (itemMetas == null || itemMetas.size() <= 0) {
            itemMetas = loadNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, position);
        }
        return itemMetas;
    }

    /**
     * A list is stored at position only when non-empty, replacing any list already there.
     */
    public CouponItemMetas loadNew(ContentProviderTemplateMethod.ExcuteType first, int position) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        CouponItemMetas itemMetas = this.api.getCouponMy(first, position, null);
        try {
            this.rwLocker.writeLock().lock();
            // A null or empty result is returned but not cached, and a negative position is never
            // cached.
            if (itemMetas != null && itemMetas.size() > 0 && position >= 0) {
                // Pads with nulls so position becomes the next index: for position 2 and an empty
                // list, two nulls are added and the result goes at index 2.
                while (this.data.size() < position) {
                    this.data.add(null);
                }
                if (position < this.data.size()) {
                    this.data.set(position, itemMetas);
                } else {
                    this.data.add(itemMetas);
                }
            }
            this.rwLocker.writeLock().unlock();
        } catch (Throwable th) {
            this.rwLocker.writeLock().unlock();
        }
        return itemMetas;
    }

    /**
     * Returns the whole first page's count when the slot was empty, the next page's count when the
     * cursor is positive, and 0 when the cursor is zero or less.
     */
    public int loadMore(int position) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        int size = 0;
        checkSize(position);
        CouponItemMetas items = getItems(position);
        if (items == null) {
            items = loadNew(position);
            if (items != null) {
                size = items.size();
            }
        } else if (items.getLongNext() > 0) {
            CouponItemMetas newItems = this.api.getCouponMy(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, position, items.getNext());
            if (newItems != null && newItems.size() >= 0) {
                try {
                    this.rwLocker.writeLock().lock();
                    // Reads the slot again under the write lock because it may have been replaced
                    // or removed during the request; if it is now null the page is dropped, though
                    // its size is still returned.
                    items = this.data.get(position);
                    if (items != null) {
                        items.getItems().addAll(newItems.getItems());
                        items.setNext(newItems.getNext());
                    }
                    size = newItems.size();
                } catch (Exception e) {
                } finally {
                    this.rwLocker.writeLock().unlock();
                }
            }
        }
        return size;
    }

    public CouponItemMetas getItems(int position) {
        try {
            this.rwLocker.readLock().lock();
            return (position < 0 || position >= this.data.size()) ? null : this.data.get(position);
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    private void checkSize(int position) {
        if (position >= this.data.size()) {
            List<CouponItemMetas> newData = new ArrayList(position + 1);
            newData.addAll(this.data);
            this.data = newData;
        }
    }

    /**
     * The coupon's status value selects the slot it is appended to, and that slot is stored back
     * even when null. Errors while updating the cache are swallowed and the fetched coupon is
     * still returned.
     */
    public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        CouponItemMeta couponItemMeta = this.api.getCouponForCustomer(couponId, lat, lng);
        try {
            this.rwLocker.writeLock().lock();
            int position = couponItemMeta.getStatus();
            if (position >= 0 && position < this.data.size()) {
                CouponItemMetas items = this.data.get(position);
                if (items != null) {
                    items.getItems().add(couponItemMeta);
                }
                this.api.storeCouponMy(couponItemMeta.getStatus(), items);
            }
        } catch (Throwable th) {
        } finally {
            this.rwLocker.writeLock().unlock();
        }
        return couponItemMeta;
    }

    public CouponItemMeta removeCouponForCustomer(String num, int position) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        CouponItemMeta couponItemMeta = this.api.removeCouponForCustomer(num);
        try {
            this.rwLocker.writeLock().lock();
            if (position >= 0 && position < this.data.size()) {
                CouponItemMetas items = this.data.get(position);
                // Removes only the first coupon whose num equals num, then stores the slot back.
                Iterator<CouponItemMeta> iterator = items.getItems().iterator();
                while (iterator.hasNext()) {
                    CouponItemMeta couponItemMeta1 = iterator.next();
                    if (couponItemMeta1 != null && couponItemMeta1.getNum().equals(num)) {
                        iterator.remove();
                        break;
                    }
                }
                this.api.storeCouponMy(position, items);
            }
        } catch (Throwable th) {
        } finally {
            this.rwLocker.writeLock().unlock();
        }
        return couponItemMeta;
    }
}
