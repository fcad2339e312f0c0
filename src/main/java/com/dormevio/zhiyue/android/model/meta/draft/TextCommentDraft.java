/*
 * A plain text comment draft that adds a share flag to the comment base. It reports the text
 * comment draft type and a fixed comment label.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class TextCommentDraft extends CommentDraft {

    public TextCommentDraft() {
    }

    /**
     * Without a comment type argument, the base keeps its default article type.
     */
    public TextCommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, boolean share, UploadStat uploadStat) {
        super(post_time, articleId, articleItemId, commentId, text, uploadStat);
        this.share = share;
    }
    
    public TextCommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, boolean share, UploadStat uploadStat, String commentType) {
        super(post_time, articleId, articleItemId, commentId, text, uploadStat, commentType);
        this.share = share;
    }

    /**
     * Whether the comment is marked for sharing; this class only stores and returns it.
     */
    boolean share;

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    @Override
    public String name() {
        return "文字评论上传";
    }

    @Override
    public String clipTagName() {
        return "评论";
    }

    @Override
    public DraftType type() {
        return DraftType.text_comment;
    }
}
