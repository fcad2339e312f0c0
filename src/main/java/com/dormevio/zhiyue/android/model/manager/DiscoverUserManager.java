/*
 * Pages through discover-user lists for one id, keeping every page fetched so far in a single
 * DiscoverUsers guarded by a read-write lock. queryMore fetches the next page with the stored
 * cursor, or the first page with none, chooses the API call by id, and then appends or replaces
 * through meger depending on concat. getUsers and noMore read that state, and a next of "-1" marks
 * the end.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUser;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class DiscoverUserManager {
    final ZhiyueApi api;
    /**
     * When true, later pages are appended to the held list; when false, each page replaces it.
     */
    final boolean concat;
    final String id;
    final LocationDetecter locDetecter;
    final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    /**
     * Location captured on a first query for ids "2" and "-9999" and reused for their later pages,
     * so every page of one listing uses the same location.
     */
    String loc;
    String userType;
    DiscoverUsers users;

    public DiscoverUserManager(ZhiyueApi api, String id, boolean concat, LocationDetecter locDetecter) {
        this.api = api;
        this.id = id;
        this.concat = concat;
        this.locDetecter = locDetecter;
    }

    public DiscoverUserManager(ZhiyueApi api, String id, boolean concat, LocationDetecter locDetecter, String userType) {
        this(api, id, concat, locDetecter);
        this.userType = userType;
    }

    /**
     * True only after a page with next "-1" has been received; before any query users is null and
     * this returns false.
     */
    public boolean noMore() {
        try {
            this.rwLocker.readLock().lock();
            return this.users != null && StringUtils.equals(this.users.getNext(), "-1");
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    public DiscoverUsers getUsers() {
        try {
            this.rwLocker.readLock().lock();
            return this.users;
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    /**
     * Returns the item count of the received page, or 0 when no request was made, the response was
     * null or it had no item list. The write lock is held across the network call, so getUsers and
     * noMore wait until the page is merged.
     */
    public int queryMore(boolean isQueryFirst) throws DataParserException, HttpException {
        int i = 0;
        try {
            DiscoverUsers newUsers;
            this.rwLocker.writeLock().lock();
            String next = isQueryFirst ? null : getNext();
            // Skips the request only for a non-first query whose cursor is "-1"; a first query
            // always proceeds because next is null there.
            if (!(StringUtils.equals(next, "-1") && !isQueryFirst)) {
                String loc = null;
                if (StringUtils.equals(this.id, "2") || StringUtils.equals(this.id, "-9999")) {
                    if (isQueryFirst) {
                        loc = this.locDetecter.detect(false);
                        this.loc = loc;
                    } else {
                        loc = this.loc;
                    }
                }
                if (StringUtils.equals(this.id, "-9999")) {
                    newUsers = this.api.getDiscoverNearbyUser(this.id, next, loc);
                } else if (StringUtils.equals(this.id, "10001") || StringUtils.equals(this.id, "10002")) {
                    // Ids "10001" and "10002" send an empty id and location and pass userType
                    // instead.
                    newUsers = this.api.getDiscoverUsers("", next, "", this.userType);
                } else {
                    newUsers = this.api.getDiscoverUsers(this.id, next, loc, "");
                }
                if (newUsers != null) {
                    List<DiscoverUser> items = newUsers.getItems();
                    if (items == null) {
                        // A page without items still advances the cursor, so a later "-1" stops
                        // further requests.
                        if (this.users == null) {
                            this.users = newUsers;
                        } else {
                            this.users.setNext(newUsers.getNext());
                        }
                    } else {
                        meger(newUsers);
                        i = items.size();
                    }
                }
            }
            return i;
        } finally {
            this.rwLocker.writeLock().unlock();
        }
    }

    private void meger(DiscoverUsers newUsers) {
        if (!this.concat || this.users == null) {
            this.users = newUsers;
            return;
        }
        this.users.setNext(newUsers.getNext());
        List<DiscoverUser> userList = this.users.getItems();
        if (userList == null) {
            userList = new ArrayList(newUsers.getItems().size());
            this.users.setItems(userList);
        }
        userList.addAll(newUsers.getItems());
    }

    private String getNext() {
        return this.users != null ? this.users.getNext() : null;
    }

    /**
     * Afterwards getNext returns null, so queryMore(false) requests with a null cursor while the
     * stored location is kept.
     */
    public void clear() {
        this.users = null;
    }
}
