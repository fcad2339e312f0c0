/*
 * Holds one comment notice shown to the user: the article and comment ids, the commenter's name
 * and avatar, the article title, text or voice length, and creation time. As an ArticleJumpable, a
 * list opens the article through getJumpingArticleId.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

import java.io.Serializable;

/**
 * A comment on something of the user's; commentType 0 is text, else voice of some seconds.
 */
public class CommentMessage implements ArticleJumpable, Serializable {

    /**
     * Boxed so it can be absent; getJumpingArticleId then returns null rather than the text
     * "null".
     */
    Long articleId;
    Long commentId;
    String displayName;
    String avatar;
    String title;
    String text;
    int commentType;
    int seconds;
    long createTime;

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getSeconds() {
        return seconds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJumpingArticleId() {
        // Example: articleId 42 gives "42"; String.valueOf on a null Long would give "null", hence
        // the check.
        return articleId == null ? null : String.valueOf(articleId);
    }
}
