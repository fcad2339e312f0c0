/*
 * Keeps the current user's set of article id strings, loaded lazily through ZhiyueApi and written
 * back only when saveMyArticleReverse is called. The query and edit methods all go through
 * grabMyArticleReverse, so the first of them triggers the load, and clear forces a reload on the
 * next access.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MyArticleReverseManager {
    public HashSet<String> myArticleReverse;
    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    final UserManager userManager;

    public MyArticleReverseManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void clear() {
        this.myArticleReverse = null;
    }

    public HashSet<String> grabMyArticleReverse() {
        // Any exception or null result falls back to an empty set, so a non-null set is always
        // returned.
        if (this.myArticleReverse == null) {
            try {
                this.myArticleReverse = ZhiyueApi.getInstance().getUserArticleReverse(this.userManager.getUserId());
            } catch (Exception e) {
            }
            if (this.myArticleReverse == null) {
                this.myArticleReverse = new HashSet();
            }
        }
        return this.myArticleReverse;
    }

    public void saveMyArticleReverse() {
        // Nothing is stored if the set was never loaded or was cleared; store failures are
        // ignored.
        if (this.myArticleReverse != null) {
            try {
                ZhiyueApi.getInstance().storeUserArticleReverse(this.userManager.getUserId(), this.myArticleReverse);
            } catch (Exception e) {
            }
        }
    }

    public boolean isArticleReverse(String id) {
        try {
            this.rwLocker.readLock().lock();
            return grabMyArticleReverse().contains(id);
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    public void setArticleReverse(String id) {
        try {
            this.rwLocker.readLock().lock();
            // Changes only the in-memory set; saveMyArticleReverse persists it.
            grabMyArticleReverse().add(id);
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }

    public void resetArticleReverse(String id) {
        try {
            this.rwLocker.readLock().lock();
            grabMyArticleReverse().remove(id);
        } finally {
            this.rwLocker.readLock().unlock();
        }
    }
}
