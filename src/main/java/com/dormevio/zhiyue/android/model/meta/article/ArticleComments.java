/*
 * ArticleComments wraps one page of comments with its paging cursor, total, hot comments, winners
 * and the users the comments refer to. The user setters build a map from user id to UserInfo and
 * attach the matching user to each comment. For that reason items must be set before setUsers or
 * setGrabUsers, and the users must be set before setHot.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ArticleComments {
    List<ArticleComment> items;
    String total;
    String next;
    List<UserInfo> users;
    List<GrabWinnerMeta> winners;
    int likes;
    List<ArticleComment> hot;

    public ArticleComments() {
    }

    public ArticleComments(List<ArticleComment> items) {
        // A null list becomes an empty list, so size and get work on it.
        this.items = items == null ? new ArrayList<ArticleComment>(0) : items;
    }

    public int size() {
        return items.size();
    }

    public ArticleComment get(int idx) {
        return items.get(idx);
    }

    public List<ArticleComment> getItems() {
        return items;
    }

    public void setItems(List<ArticleComment> items) {
        this.items = items;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNext() {
        return next;
    }

    /**
     * Parses the cursor as a long; a null, empty or non-numeric cursor gives -1. For example, "20"
     * gives 20 and "abc" gives -1.
     */
    public long getLongNext() {
        long ret;
        try {
            ret = Long.valueOf(next);
        } catch (NumberFormatException e) {
            ret = -1;
        }

        return ret;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    /**
     * Keeps the list, then links comments to users. Users with blank ids are skipped, and when two
     * users share an id the later one wins in the map.
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
        Map<String, UserInfo> userInfoMap = new TreeMap<>();
        if (null != users) {
            for (UserInfo user : users) {
                if (StringUtils.isNotBlank(user.getUserId())) {
                    userInfoMap.put(user.getUserId(), user);
                }
            }
        }
        if (null != items) {
            for (ArticleComment comment : items) {
                // Only comments with a non-blank image id and a creator are linked; a comment with
                // a blank image id keeps a null user even if its creator is listed.
                if (StringUtils.isNotBlank(comment.getUserImageId()) && null != comment.getCreater()) {
                    UserInfo user = userInfoMap.get(comment.getCreater());
                    if (null != user) {
                        comment.setUser(user);
                    }
                }
            }
        }
    }

    /**
     * Like setUsers but matches on the creator alone. For each match it copies the user's name and
     * avatar onto the comment and, when regionName is non-blank, sets a new region with that name
     * on the user.
     */
    public void setGrabUsers(List<UserInfo> users, String regionName) {
        this.users = users;
        Map<String, UserInfo> userInfoMap = new TreeMap<>();
        if (null != users) {
            for (UserInfo user : users) {
                if (StringUtils.isNotBlank(user.getUserId())) {
                    userInfoMap.put(user.getUserId(), user);
                }
            }
        }
        if (null != items) {
            for (ArticleComment comment : items) {
                if (StringUtils.isNotBlank(comment.getCreater())) {
                    UserInfo user = userInfoMap.get(comment.getCreater());
                    if (user != null) {
                        if (StringUtils.isNotBlank(regionName)) {
                            // The region goes on the shared UserInfo object, so every comment by
                            // that user and the users list all see it.
                            PortalRegion portalRegion = new PortalRegion();
                            portalRegion.setName(regionName);
                            user.setRegion(portalRegion);
                        }
                        comment.setUser(user);
                        comment.setUserName(user.getName());
                        comment.setUserImageId(user.getAvatar());
                    }
                }
            }
        }
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public List<GrabWinnerMeta> getWinners() {
        return winners;
    }

    public void setWinners(List<GrabWinnerMeta> winners) {
        this.winners = winners;
    }

    public List<ArticleComment> getHot() {
        return hot;
    }

    /**
     * Uses the users already stored, so setUsers or setGrabUsers must run first; otherwise the map
     * is empty and hot comments get no user.
     */
    public void setHot(List<ArticleComment> hot) {
        this.hot = hot;
        Map<String, UserInfo> userInfoMap = new TreeMap<>();
        if (null != users) {
            for (UserInfo user : users) {
                if (StringUtils.isNotBlank(user.getUserId())) {
                    userInfoMap.put(user.getUserId(), user);
                }
            }
        }
        if (null != hot) {
            for (ArticleComment comment : hot) {
                if (StringUtils.isNotBlank(comment.getUserImageId()) && null != comment.getCreater()) {
                    UserInfo user = userInfoMap.get(comment.getCreater());
                    if (null != user) {
                        comment.setUser(user);
                    }
                }
            }
        }
    }
}
