/*
 * Holds one user's state for an article (like value, read, commented, agreed, starred) plus the
 * time of its last change, so that two copies can be reconciled. The setters for liked, readed and
 * commented stamp updateTime with the current clock only when the value changes, and meger uses
 * that stamp to let the newer copy win. Agreed and starred are outside this scheme: their setters
 * leave updateTime alone and meger never copies them.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserStat implements Serializable {
    int liked;
    boolean readed, commented, agreed, starred;
    /**
     * Stays at zero until a tracked field changes or a newer stat is merged in, so any merged stat
     * with a positive time wins over a fresh instance.
     */
    long updateTime = 0;

    public UserStat() {

    }

    /**
     * Leaves updateTime at zero, so values set through the constructors lose to any stamped copy
     * in meger.
     */
    public UserStat(int liked, boolean readed, boolean commented) {
        this.liked = liked;
        this.readed = readed;
        this.commented = commented;
    }

    public UserStat(int liked, boolean readed, boolean commented,
                    boolean agreed, boolean starred) {
        this(liked, readed, commented);
        this.agreed = agreed;
        this.starred = starred;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isReaded() {
        return readed;
    }

    /**
     * Copies liked, readed, commented and the time only when the other stat is strictly newer.
     * With this stat at 100 and the other at 200, the other's values are taken; at 200 against 200
     * nothing changes. A null argument throws.
     */
    public void meger(UserStat stat) {
        if (stat.getUpdateTime() > this.updateTime) {
            this.updateTime = stat.getUpdateTime();
            this.liked = stat.getLiked();
            this.readed = stat.isReaded();
            this.commented = stat.isCommented();
        }
    }

    public void setReaded(boolean readed) {
        // Stamping only on a real change means setting the same value again does not make this
        // copy look newer during meger.
        if (this.readed != readed) {
            this.readed = readed;
            updateTime = System.currentTimeMillis();
        }
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        if (this.commented != commented) {
            this.commented = commented;
            updateTime = System.currentTimeMillis();
        }
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        if (this.liked != liked) {
            this.liked = liked;
            updateTime = System.currentTimeMillis();
        }
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

}
