/*
 * Holds one comment the user wrote, with the article it is on, whether that article was deleted,
 * its text, images, kind, voice length and time; it opens its article through getJumpingArticleId.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

import java.io.Serializable;

/**
 * A comment the user wrote; createTime in seconds, images separated by ";", type 0 is text.
 */
public class MyCommentBvo implements ArticleJumpable, Serializable {

    String id;
    long articleId;
    String articleTitle;
    /**
     * When true the article is gone, yet getJumpingArticleId still returns its id.
     */
    boolean articleDeleted;
    String text;
    String images;
    int type;
    int seconds;
    long createTime;

    public String getId() {
        return id;
    }

    public long getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public boolean isArticleDeleted() {
        return articleDeleted;
    }

    public String getText() {
        return text;
    }

    public String getImages() {
        return images;
    }

    public int getType() {
        return type;
    }

    public int getSeconds() {
        return seconds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJumpingArticleId() {
        // articleId is a primitive, so this never returns null; an unset id gives "0".
        return String.valueOf(articleId);
    }
}
