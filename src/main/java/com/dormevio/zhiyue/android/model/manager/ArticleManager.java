/*
 * Keeps a cache of articles keyed by id, and offers static helpers that update an article's cached
 * per-user state and counters after the user likes, stars or agrees with it. Each helper changes
 * the Article's UserStat and ArticleStat only when both are present. Each returns whether the
 * action was a cancellation, so callers can tell an undo from a new action. The agree helper also
 * keeps the article's list of agreeing users in step with the count.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMap;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleManager {

    /**
     * Cache of articles; get and put delegate directly to it.
     */
    ArticleMap articles = new ArticleMap(100);

    public Article get(String articleId) {
        return articles.get(articleId);
    }

    public Article put(Article article) {
        return articles.put(article);
    }

    /**
     * 根据用户赞的操作修改文章状态缓存
     *
     * @param article 文章
     * @param liked   1赞, 0取消赞
     * @return 是否取消了赞
     */
    public static boolean setUserLikedOnly(Article article, int liked) {

        // Stays false unless the article, its stat and its user stat are all present.
        boolean cancelLiked = false;
        if (article != null) {
            UserStat us = article.getUserStat();
            ArticleStat stat = article.getStat();

            if (stat != null && us != null) {
                // The count is adjusted from the previous liked flag, not just the new one. Old 0,
                // new 1 gives +1. Old 1, new 0 gives -1 and reports a cancel. Old 1, new 1 gives
                // +1-1, so the count is unchanged. Old 0, new 0 leaves it unchanged.
                int oldLiked = us.getLiked();
                us.setLiked(liked);
                int likeCount = stat.getLikeCount();
                if (liked == 1) {
                    likeCount = likeCount + 1;
                }
                //去掉赞
                if (oldLiked == 1) {
                    likeCount = likeCount - 1;
                    if (liked == 0) {
                        cancelLiked = true;
                    }

                }
                stat.setLikeCount(likeCount);
            }
        }

        return cancelLiked;
    }


    /**
     * 根据用户收藏的操作修改文章状态缓存
     *
     * @param article 文章
     * @param starred 是否取消收藏（调用方传入 isCancel）
     * @return 是否取消了收藏
     */
    public static boolean setUserStar(Article article, boolean starred) {

        boolean cancelStar = false;
        if (article != null) {
            UserStat us = article.getUserStat();
            ArticleStat stat = article.getStat();

            if (stat != null && us != null) {
                // The flag means "cancel", so it is inverted. Passing true clears the starred
                // state and returns true. Passing false marks the article starred and returns
                // false. No counter is touched.
                us.setStarred(!starred);
                if (starred) {
                    cancelStar = true;
                } else {
                    cancelStar = false;
                }
            }
        }

        return cancelStar;
    }

    /**
     * 根据用户赞同的操作修改文章状态缓存
     *
     * @param article 文章
     * @param agreed  是否同意
     * @return 是否取消了赞同
     */
    public static boolean setUserAgree(Article article, boolean agreed, User u) {

        boolean cancelAgree = false;
        if (article != null) {
            List<AgreeUser> agreeUsers = article.getAgreeUsers();
            // The user must be non-null whenever the article is, because it is read before the
            // stat checks.
            String userId = u.getId();
            String avatar = u.getAvatar();
            AgreeUser agreeUser = new AgreeUser();
            agreeUser.setUserId(userId);
            agreeUser.setAvatar(avatar);
            UserStat us = article.getUserStat();
            ArticleStat stat = article.getStat();
            if (stat != null && us != null) {
                // As with starring, the flag means "cancel": true clears the agreed state, false
                // sets it.
                us.setAgreed(!agreed);
                int agrees = stat.getAgrees();
                if (agreed) {
                    agrees = agrees - 1;
                    // Every entry whose user id matches is collected first and then removed in one
                    // removeAll, so duplicates of the same user all go. Removing while iterating
                    // would throw a ConcurrentModificationException.
                    if (agreeUsers != null && agreeUsers.size() > 0) {
                        List<AgreeUser> list = new ArrayList<AgreeUser>();
                        for (AgreeUser agreeuser : agreeUsers) {
                            if (StringUtils.equals(agreeuser.getUserId(), agreeUser.getUserId())) {
                                list.add(agreeuser);
                            }
                        }
                        agreeUsers.removeAll(list);
                    }
                    cancelAgree = true;
                } else {
                    agrees = agrees + 1;
                    // A missing list is created and attached to the article. An existing list gets
                    // the new user at the front, so the latest agreer shows first.
                    if (agreeUsers == null) {
                        agreeUsers = new ArrayList<AgreeUser>();
                        agreeUsers.add(agreeUser);
                        article.setAgreeUsers(agreeUsers);
                    } else {
                        agreeUsers.add(0, agreeUser);
                    }
                }
                stat.setAgrees(agrees);
            }

        }

        return cancelAgree;
    }
}
