/*
 * Holds an article the user liked with its title, image id, creation time and hot count; its
 * string id serves directly as the article to open.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

import java.io.Serializable;

/**
 * An article the user liked.
 */
public class LikedArticle implements ArticleJumpable, Serializable {

    String articleId;
    String title;
    String imageId;
    long createTime;
    int hotCount;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHotCount() {
        return hotCount;
    }

    /**
     * Returned as stored, so a null id stays null.
     */
    public String getJumpingArticleId() {
        return articleId;
    }
}
