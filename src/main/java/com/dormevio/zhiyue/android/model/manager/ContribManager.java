/*
 * Caches one contrib list for a single ContribType behind a read-write lock and refills it from
 * the API. A first-page query clears and reloads the cached list, or builds it when none exists,
 * while a query with a next cursor appends to it. getMoreContribList reads the cursor stored in
 * the cached list, so it returns -1 until a first page or ifNullThenSet has filled the cache.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ContribManager {
    final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    final ZhiyueApi api;
    final ContribProvider.ContribType type;
    HtmlParserImpl htmlParserImpl;
    int maxArticleImageWidthPixels;
    /**
     * Null until the first query that gets a response, or until ifNullThenSet supplies a list;
     * every read and write of it here goes through rwLocker.
     */
    ContribList contribList;

    public ContribManager(ContribProvider.ContribType type, ZhiyueApi api, HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
        this.type = type;
        this.api = api;
        this.htmlParserImpl = htmlParserImpl;
        this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
    }

    public ContribList getContribList() {
        try {
            rwLocker.readLock().lock();
            return contribList;
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    public void removeContribByUser(String userId) {
        try {
            rwLocker.writeLock().lock();
            if (contribList != null) {
                contribList.removeContribByUser(userId);
            }
        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    /**
     * Installs the given list only when nothing is cached, so a list supplied at startup never
     * overwrites one already loaded; passing null leaves an empty cache still null.
     */
    public void ifNullThenSet(ContribList contribList) {
        try {
            rwLocker.writeLock().lock();
            if (this.contribList == null) {
                Log.d("ContribManager ifNullThenSet", "set contrib in appStartup");
                this.contribList = contribList;
            } else
                Log.d("ContribManager ifNullThenSet ", "set contrib in appStartup failed");


        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    public ContribList getNewContribList(String uid, ContentProviderTemplateMethod.ExcuteType ioType, String size, String sort, String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return queryContribList(uid, ioType, null, size, sort, filter);
    }

    /**
     * Returns how many items the page added, or -1 when there is no cached list, the list is
     * empty, or its cursor is "-1", meaning no further pages. For example, 20 cached items growing
     * to 35 returns 15.
     */
    public int getMoreContribList(String uid, String size, String sort, String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        ContribList list = getContribList();
        if (list == null || list.size() == 0) {
            return -1;
        }
        String next = list.getNext();
        if (next.equalsIgnoreCase("-1")) {
            return -1;
        }
        Log.d("ContribManager", "get more contrib type = " + type + ", next = " + next);
        // The count has to be taken before the query, because queryContribList mutates and returns
        // this same cached object; counting afterwards would compare the list with itself.
        int oldCount = list.size();
        list = queryContribList(uid, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, next, size, sort, filter);
        int newCount = list == null ? 0 : list.size();
        return newCount - oldCount;
    }

    /**
     * The API call runs while the write lock is held, so getContribList callers wait for the
     * network round trip. A null response leaves the cache unchanged. A null or "0" cursor marks a
     * first page: the existing list is cleared before the page is added, whereas any other cursor
     * appends.
     */
    private ContribList queryContribList(String uid, ContentProviderTemplateMethod.ExcuteType ioType, String next, String size, String sort, String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        try {
            rwLocker.writeLock().lock();
            ContribWithUserBvo bvo = api.getContribListWithContent(uid, ioType, next, size, type, sort, filter);
            if (contribList == null) {
                if (bvo != null) {
                    contribList = new ContribList(bvo, htmlParserImpl, maxArticleImageWidthPixels);
                }
            } else if (bvo != null) {
                if (next == null || next.equals("0")) {
                    contribList.clear();
                }
                contribList.add(bvo, htmlParserImpl);
            }
            return contribList;
        } finally {
            rwLocker.writeLock().unlock();
        }
    }
}
