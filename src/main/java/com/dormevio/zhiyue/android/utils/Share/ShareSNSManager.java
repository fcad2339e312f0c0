/*
 * Tracks pending shares as ShareWX records, at most one per article id when they are added through
 * addItem, so that a result arriving later can be matched back to its article. updateItem stores
 * the result code on the matching record and reports success, cancel or failure to the one
 * registered ShareWXResultCallBack. The findErrCode and existItem lookups read that stored state.
 * A ReentrantReadWriteLock guards the list: adding and removing take the write lock, while the
 * lookups and code updates take the read lock.
 */
package com.dormevio.zhiyue.android.utils.Share;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 管理wx、wb、qq、qzone等所有分享接口，以便回调处理
 */
public class ShareSNSManager {

    /**
     * The initial capacity of 10 is only a sizing hint. The list grows without limit until it is
     * cleared.
     */
    List<ShareWX> data;

    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

    /**
     * May stay null. updateItem then still stores codes but reports nothing.
     */
    ShareWXResultCallBack callBack;

    /**
     * 回调接口
     */
    public interface ShareWXResultCallBack {
        void onShareSucceed(ShareWX shareWX);//微信分享成功 回调

        void onShareCancel(ShareWX shareWX);//取消分享 微信回调

        void onShareError(ShareWX shareWX);//微信分享失败 回调
    }

    public ShareSNSManager() {
        data = new ArrayList<ShareWX>(10);
    }

    //设置回调监听
    public void setShareWXResultCallBack(ShareWXResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void clear() {
        rwLocker.writeLock().lock();

        if (data != null && data.size() > 0) {
            data.clear();
        }

        rwLocker.writeLock().unlock();
    }

    //清除对应文章
    public void clear(String articleId) {
        // Removes every record of this article, whatever its share type.
        try {
            rwLocker.writeLock().lock();

            Iterator<ShareWX> iterator = data.iterator();
            while (iterator.hasNext()) {
                ShareWX s = iterator.next();
                if (StringUtils.equals(articleId, s.getArticleId())) {
                    iterator.remove();
                }
            }

        } finally {
            rwLocker.writeLock().unlock();
        }
    }

    //查看该文章ID对应的信息是否存在
    public boolean existItem(String articleId) {
        try {
            rwLocker.readLock().lock();

            for (ShareWX s : data) {
                if (StringUtils.equals(articleId, s.getArticleId())) {
                    return true;
                }
            }

        } finally {
            rwLocker.readLock().unlock();
        }

        return false;
    }

    //重置对应文章
    public void resetItem(String articleId, Integer errcode) {
        // Stores errcode as a string on every matching record without firing any callback. A null
        // errcode is stored as "null".
        try {
            rwLocker.readLock().lock();

            for (ShareWX s : data) {
                if (StringUtils.equals(articleId, s.getArticleId())) {
                    s.setErrCode("" + errcode);
                }
            }

        } finally {
            rwLocker.readLock().unlock();
        }
    }

    /**
     * 更新回调状态值，并回调最终结果
     */
    public void updateItem(String articleId, Integer errCode) {

        // errCode must be non-null, because the switch unboxes it. Every matching record gets the
        // code, and the last match is the one reported. Codes other than 0, -2 and -3 are stored
        // without a callback. The callback runs while the read lock is held, and a read lock
        // cannot be upgraded to the write lock, so a callback must not call clear or addItem on
        // this manager from the same thread.
        try {
            rwLocker.readLock().lock();

            ShareWX shareWX = null;
            for (ShareWX s : data) {
                if (StringUtils.equals(articleId, s.getArticleId())) {
                    shareWX = s;
                    s.setErrCode("" + errCode);
                }
            }

            switch (errCode) {
                case 0: //成功 分享
                    if (shareWX != null && callBack != null) {
                        callBack.onShareSucceed(shareWX);
                    }
                    break;
                case -2: // 取消
                    if (shareWX != null && callBack != null) {
                        callBack.onShareCancel(shareWX);
                    }
                    break;
                case -3: //分享失败
                    if (shareWX != null && callBack != null) {
                        callBack.onShareError(shareWX);
                    }
                    break;

            }
        } finally {
            rwLocker.readLock().unlock();
        }

    }

    //查看该文章ID和分享平台类型  对应的 回调处理状态
    public ShareWX findErrCode(String articleId, String shareType) {

        // Returns the first record that matches both the article id and the share type, or null
        // when none does.
        try {
            rwLocker.readLock().lock();
            for (ShareWX s : data) {
                if (StringUtils.equals(articleId, s.getArticleId()) && StringUtils.equals(shareType, s.getType())) {
                    return s;
                }
            }

        } finally {
            rwLocker.readLock().unlock();
        }

        return null;
    }

    //找出 数据  最后对应文章的  文章项
    public ShareWX findErrCode(String articleId) {

        // Returns the last matching record, or null when none match. When records are inserted
        // only through addItem there is at most one match.
        List<ShareWX> shareWXes = new ArrayList<>();
        try {
            rwLocker.readLock().lock();
            for (ShareWX s : data) {
                if (StringUtils.equals(articleId, s.getArticleId())) {
                    shareWXes.add(s);
                }
            }

            return shareWXes.size() > 0 ? shareWXes.get(shareWXes.size() - 1) : null;

        } finally {
            rwLocker.readLock().unlock();
        }
    }

    public void addItem(ShareWX shareWX) {

        // existItem takes the read lock while this thread holds the write lock, which
        // ReentrantReadWriteLock allows. A record whose article id is already present is dropped,
        // so the first share of an article keeps its slot until clear(articleId) removes it.
        // shareWX itself must be non-null.
        rwLocker.writeLock().lock();

        if (!existItem(shareWX.getArticleId())) {
            data.add(shareWX);
        }

        rwLocker.writeLock().unlock();
    }
}
