/*
 * Manages the users blocked from contribs: block and unblock requests go to the API, and a paged
 * blocked-user list is cached behind a read-write lock. Blocking drops the cached list so it has
 * to be queried again, while a successful unblock removes just that user from it. Paging follows
 * the same rule as the other contrib managers: a null or "0" offset replaces the list, and any
 * other offset appends and updates the next cursor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ContribUserManagers {
    final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    final ZhiyueApi api;
    BlockedUserList userList;

    public ContribUserManagers(ZhiyueApi api) {
        this.api = api;
    }

    /**
     * The cache is cleared whenever the API call returns, whatever code the message carries; if
     * the call throws, the cached list stays as it was.
     */
    public ActionMessage contribBlock(String uid) throws HttpException, DataParserException {
        ActionMessage message = api.contribBlock(uid);

        try {
            rwLocker.writeLock().lock();
            userList = null;
        } finally {
            rwLocker.writeLock().unlock();
        }

        return message;
    }

    public ActionMessage contribRemoveBlock(String uid) throws HttpException, DataParserException {
        ActionMessage message = api.contribRemoveBlock(uid);

        // A code of 0 is taken as success; any other code, or a null message, leaves the cached
        // list untouched.
        if (message != null && message.getCode() == 0) {
            removeUser(uid);
        }

        return message;
    }

    private void removeUser(String uid) {
        try {
            rwLocker.writeLock().lock();
            if (userList == null || userList.getItems() == null) {
                return;
            }

            List<BlockedUser> items = userList.getItems();
            // Stops at the first matching entry, so at most one user is removed per call; an id
            // that is not in the list changes nothing.
            for (int i = 0; i < items.size(); ++i) {
                BlockedUser u = items.get(i);
                if (StringUtils.equals(u.getUserId(), uid)) {
                    items.remove(i);
                    break;
                }
            }
        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    public List<BlockedUser> getBlockedUser() {
        try {
            rwLocker.readLock().lock();
            return userList != null ? userList.getItems() : null;
        } finally {
            rwLocker.readLock().unlock();
        }

    }

    /**
     * Reports no more pages until a list has been loaded, and again once the cursor is "-1".
     */
    public boolean hasMore() {
        try {
            rwLocker.readLock().lock();
            if (userList == null) {
                return false;
            }

            String next = userList.getNext();
            return next.equalsIgnoreCase("-1") ? false : true;
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    public List<BlockedUser> queryNewBlockedUsers(ContentProviderTemplateMethod.ExcuteType ioType,
                                                  String size) throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        queryBlockedUserList(ioType, null, size);
        return getBlockedUser();
    }

    /**
     * Holds the write lock across the whole read, count, query and recount sequence; the reentrant
     * lock lets queryBlockedUserList take the same write lock again on this thread. Returns the
     * number of users added, for example 20 growing to 30 gives 10, or -1 when nothing is loaded,
     * the list is empty, or the cursor is "-1".
     */
    public int queryMoreBlockedUsers(String size)
            throws NetworkUnusableException, IOException, DataParserException,
            HttpException {

        try {
            rwLocker.writeLock().lock();
            if (userList == null || userList.getItems() == null
                    || userList.getItems().size() == 0)
                return -1;
            String next = userList.getNext();
            if (next.equalsIgnoreCase("-1"))
                return -1;
            else {
                int oldCount = userList.getItems().size();
                queryBlockedUserList(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, next, size);
                int newCount = userList.getItems().size();
                return newCount - oldCount;
            }
        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    /**
     * A first response with null items leaves the cache null and returns null; once a list exists,
     * a null response or null items keeps it as it is.
     */
    private BlockedUserList queryBlockedUserList(
            ContentProviderTemplateMethod.ExcuteType ioType, String offset,
            String size) throws HttpException,
            DataParserException, NetworkUnusableException, IOException {

        try {
            rwLocker.writeLock().lock();

            BlockedUserList bvo = api.getBlockedUserList(ioType, offset, size);
            if (userList == null) {
                if (bvo == null)
                    return null;
                if (bvo.getItems() == null)
                    return null;
                else {
                    userList = bvo;
                    return userList;
                }
            }
            if (bvo != null) {
                if (bvo.getItems() == null)
                    return userList;
                else {
                    if (offset == null || offset.equals("0")) {
                        userList = bvo;
                        return userList;
                    } else {
                        userList.getItems().addAll(bvo.getItems());
                        userList.setNext(bvo.getNext());
                        return userList;
                    }
                }
            }
            return userList;
        } finally {
            rwLocker.writeLock().unlock();
        }

    }
}
