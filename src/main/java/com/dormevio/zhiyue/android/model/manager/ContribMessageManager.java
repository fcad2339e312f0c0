/*
 * Keeps a paged list of contrib messages plus a map from user id to user record, filled from each
 * API page. Each page's users are merged into the map before its messages are walked, so a message
 * whose post creator is in the map gets that user's name as the post's creator name. A null or "0"
 * offset replaces the stored list; any other offset appends to it and takes the page's next
 * cursor. queryContribMessage, getContribMessage, hasMore and clear all go through a read-write
 * lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribUserBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ContribMessageManager {
    final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    final ZhiyueApi api;
    /**
     * Accumulates users across pages and is emptied only by clear, so names from earlier pages are
     * still available when later messages are resolved.
     */
    final HashMap<String, ContribUserBvo> users = new HashMap<String, ContribUserBvo>();
    ContribMessageListBvo list;

    public ContribMessageManager(ZhiyueApi api) {
        this.api = api;
    }

    public List<ContribMessageBvo> getContribMessage() {
        try {
            rwLocker.readLock().lock();
            return list == null ? null : list.getItems();
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    public void clear() {
        try {
            rwLocker.writeLock().lock();
            list = null;
            users.clear();
        } finally {
            rwLocker.writeLock().unlock();
        }

    }

    /**
     * A null list means nothing has been loaded, so no more pages are reported; otherwise a cursor
     * of "-1", compared ignoring case, means the last page was reached.
     */
    public boolean hasMore() {
        try {
            rwLocker.readLock().lock();
            if (list == null)
                return false;
            else {
                String next = list.getNext();
                return next.equalsIgnoreCase("-1") ? false : true;
            }
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    public List<ContribMessageBvo> queryNewContribMessage(
            ContentProviderTemplateMethod.ExcuteType ioType, String offset, String size, String since, String isNew)
            throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        queryContribMessage(ioType, offset, size, since, isNew);
        return getContribMessage();
    }

    /**
     * Returns how many messages the next page added, or -1 when nothing is loaded, the list is
     * empty, or the cursor is "-1". For example, 10 messages growing to 18 returns 8. The stored
     * cursor is passed as the offset, so a cursor of "0" replaces the list instead of appending.
     */
    public int queryMoreContribMessage(String size, String isNew)
            throws NetworkUnusableException, IOException, DataParserException,
            HttpException {
        if (list == null || list.getItems() == null
                || list.getItems().size() == 0)
            return -1;
        String next = list.getNext();
        if (next.equalsIgnoreCase("-1"))
            return -1;
        else {
            int oldCount = list.getItems().size();
            queryContribMessage(
                    ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, next, size, null, isNew);
            int newCount = list.getItems().size();
            return newCount - oldCount;
        }
    }

    public ActionMessage markContribRead(String id) throws HttpException, DataParserException {
        return api.markContribRead(id);
    }

    /**
     * The API call runs under the write lock. With no stored list, a null response or a page with
     * null items leaves the list null and returns null; once a list exists, such a response keeps
     * the current one.
     */
    private ContribMessageListBvo queryContribMessage(
            ContentProviderTemplateMethod.ExcuteType ioType, String offset, String size, String since, String isNew)
            throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        try {
            rwLocker.writeLock().lock();
            ContribMessageListBvo bvo = api.getContribMessage(ioType, offset, size,
                    since, isNew);

            if (list == null) {
                if (bvo == null)
                    return null;
                if (bvo.getItems() == null)
                    return null;
                else {
                    addUser(bvo.getUsers());
                    resetUsers(bvo.getItems());
                    list = bvo;
                    return list;
                }
            }
            if (bvo != null) {
                if (bvo.getItems() == null)
                    return list;

                else {
                    // a first page replaces the list, later pages are appended
                    if (offset == null || offset.equals("0")) {
                        addUser(bvo.getUsers());
                        resetUsers(bvo.getItems());
                        list = bvo;
                        return list;
                    } else {
                        addUser(bvo.getUsers());
                        resetUsers(bvo.getItems());
                        // Appends into the stored list's own item list and then copies the new
                        // cursor, so hasMore and the next queryMoreContribMessage see the updated
                        // position.
                        list.getItems().addAll(bvo.getItems());
                        list.setNext(bvo.getNext());
                        return list;
                    }
                }
            }
            return list;
        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    /**
     * Items without a post, with a blank creator id, or whose creator is not in the users map are
     * left unchanged.
     */
    private void resetUsers(List<ContribMessageBvo> items) {
        if (items != null)
            for (ContribMessageBvo item : items) {
                String uid = item.getPost() == null ? null : item.getPost().getCreator();
                if (StringUtils.isNotBlank(uid)) {
                    ContribUserBvo bvo = users.get(uid);
                    if (bvo != null) {
                        if (item.getPost() != null)
                            item.getPost().setCreaterName(bvo.getName());
                    }
                }
            }
    }

    /**
     * Null entries and users with blank ids are skipped; a repeated id replaces the earlier
     * record.
     */
    private void addUser(List<ContribUserBvo> users) {
        if (users != null)
            for (ContribUserBvo bvo : users) {
                if (bvo != null) {
                    if (StringUtils.isNotBlank(bvo.getUserId())) {
                        this.users.put(bvo.getUserId(), bvo);
                    }
                }
            }
    }

}
