/*
 * An article upload draft built on the contribution draft base, adding a target clip id and a
 * note. Its constructors pass fixed extra arguments up to the parent constructor. clipTagName
 * builds the draft's display label from the clip and tag names.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.utils.StringUtils;

public class ArticleDraft extends TougaoDraft {

    String clipId;
    String note;

    public ArticleDraft() {

    }

    public ArticleDraft(long post_time, String postText, UploadStat uploadStat) {
        super(post_time, postText, uploadStat, "", null);
    }

    public ArticleDraft(long post_time, String postText, String entry,
            UploadStat uploadStat) {
        super(post_time, postText, uploadStat, "", entry, null);
    }

    /**
     * Delegates to the three-argument constructor first, so clipId is set only after the parent
     * state is built.
     */
    public ArticleDraft(long post_time, String postText, UploadStat uploadStat,
            String clipId) {
        this(post_time, postText, uploadStat);
        this.clipId = clipId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String name() {
        return "文章上传";
    }

    /**
     * Returns "" unless both clip id and clip name are non-blank. The tag name is appended after a
     * slash only when tag id and tag name are also non-blank. For example, clip "News" with tag
     * "Local" gives "News/Local", and a blank tag id gives just "News".
     */
    @Override
    public String clipTagName() {
        String clipName = "";
        String tagName = "";
        if (StringUtils.isNotBlank(getClipId())
                && StringUtils.isNotBlank(getClipName())) {

            clipName = getClipName();
            if (StringUtils.isNotBlank(getTagId())
                    && StringUtils.isNotBlank(getTagName())) {

                tagName = getTagName();
                clipName = clipName + "/" + tagName;
            }
        }
        return clipName;
    }

    @Override
    public DraftType type() {
        return DraftType.article;
    }

}
