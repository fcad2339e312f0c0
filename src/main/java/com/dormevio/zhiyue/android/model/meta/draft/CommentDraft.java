/*
 * Base for comment drafts. It records which article, article item and comment the text replies to,
 * plus a comment type code. Text and upload state go to the draft base. Comment drafts report no
 * image result unless a subclass overrides imageResult.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public abstract class CommentDraft extends Draft {

    private String articleId;
    private String articleItemId;
    private String commentId;
    /**
     * Defaults to the article code, so drafts built with the no-argument or six-argument
     * constructor count as article comments.
     */
    private String commentType = COMMENT_TYPE_ARTICLE;

    /**
     * Type codes stored in commentType: "1" for article comments and "2" for shop comments.
     */
    public static String COMMENT_TYPE_ARTICLE = "1";
    public static String COMMENT_TYPE_SHOP = "2";

    public CommentDraft() {
    }

    public CommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, UploadStat uploadStat) {
        super(post_time, text, uploadStat);
        this.articleId = articleId;
        this.commentId = commentId;
        this.articleItemId = articleItemId;
    }
    
    public CommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, UploadStat uploadStat, String commentType) {
        // Chains to the six-argument constructor, then replaces the default type with the given
        // one, even when that is null.
        this(post_time, articleId, articleItemId, commentId, text, uploadStat);
        this.commentType = commentType;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public ImageResult imageResult() {
        return null;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getArticleItemId() {
        return articleItemId;
    }

    public void setArticleItemId(String articleItemId) {
        this.articleItemId = articleItemId;
    }
}
