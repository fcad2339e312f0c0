/*
 * An article draft for a discussion post that also records a contribution id. It turns the image
 * infos it is given into non-local image draft entries. It reports its own draft type and name,
 * and repeats its parent's clip/tag label rule.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticlePostDraft extends ArticleDraft {

    List<ImageInfo> imageInfos;
    String contribId;

    public ArticlePostDraft() {
    }

    public ArticlePostDraft(long post_time, String postText, String clipId,
            String title, String contribId, List<ImageInfo> imageInfos,
            UploadStat uploadStat) {
        super(post_time, postText, uploadStat, clipId);
        // Starts from an empty list and adds one non-local entry per image info. Each entry uses
        // the image id as its path, zero rotation and a fixed 120 by 120 size. A null imageInfos
        // leaves the list empty.
        images = new ArrayList<ImageDraftImpl>(0);
        if (imageInfos != null) {
            for (ImageInfo imageInfo : imageInfos) {
                images.add(new ImageDraftImpl(imageInfo.getImageId(), 0, false,
                        120, 120));
            }
        }
        // Title is assigned after the parent constructor runs, because that constructor takes no
        // title.
        this.title = title;
        this.contribId = contribId;
    }

    @Override
    public DraftType type() {
        return DraftType.article_post;
    }

    @Override
    public String name() {
        return "讨论文章上传";
    }

    /**
     * Same rule as the parent: empty unless clip id and name are set, with "/tag" added only when
     * tag id and tag name are both set.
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
    public String getClipId() {
        return clipId;
    }

    @Override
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

    public String getContribId() {
        return contribId;
    }

    public void setContribId(String contribId) {
        this.contribId = contribId;
    }

}
