/*
 * A comment draft carrying text and a list of image drafts. Unlike the base comment draft, it
 * reports an image result built from its first image.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

public class TextImageCommentDraft extends CommentDraft {

    public TextImageCommentDraft() {
    }

    public TextImageCommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, List<ImageDraftImpl> images, UploadStat uploadStat, String commentType) {
        super(post_time, articleId, articleItemId, commentId, text, uploadStat, commentType);
        this.images = images;
    }

    List<ImageDraftImpl> images;

    public List<ImageDraftImpl> getImages() {
        return images;
    }

    public void setImages(List<ImageDraftImpl> images) {
        this.images = images;
    }

    @Override
    public String name() {
        return "图文评论上传";
    }

    @Override
    public String clipTagName() {
        return "评论";
    }

    @Override
    public DraftType type() {
        return DraftType.text_image_comment;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the first image's path and local
     * flag with the list size, e.g. two images give count 2.
     */
    @Override
    public ImageResult imageResult() {
        return images != null && !images.isEmpty() ? new ImageResult(images.get(0).getPath(),
                images.get(0).local, images.size()) : null;
    }
}
