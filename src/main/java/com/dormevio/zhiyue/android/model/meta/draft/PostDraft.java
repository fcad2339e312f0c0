/*
 * A post draft with a targets string, an id and an image list. It reports the post draft type and
 * exposes its first image as the image result. The static isEmpty decides whether a draft holds
 * any text or images.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PostDraft extends Draft {

    /**
     * Starts empty rather than null, but setImages or the public constructor can replace it with
     * any list, including null.
     */
    private List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>(0);

    String targets;
    String id;

    public PostDraft() {
    }

    private PostDraft(long post_time, String targets, String postText, UploadStat uploadStat,
            String id) {
        super(post_time, postText, uploadStat);
        this.targets = targets;
        this.id = id;
    }

    public PostDraft(long post_time, String targets, String postText, List<ImageDraftImpl> images,
                     UploadStat uploadStat, String id) {
        this(post_time, targets, postText, uploadStat, id);
        this.images = images;
    }

    public String getTargets() {
        return targets;
    }

    @Override
    public DraftType type() {
        return DraftType.post;
    }

    @Override
    public String name() {
        return "发帖";
    }

    @Override
    public String clipTagName() {
        return "讨论区";
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ImageDraftImpl> getImages() {
        return images;
    }

    public void setImages(List<ImageDraftImpl> images) {
        this.images = images;
    }

    /**
     * A null list is replaced by a new linked list before adding, so adding still works after
     * images were set to null.
     */
    public void addImages(ImageDraftImpl imageDraft) {
        if (images == null) {
            images = new LinkedList<ImageDraftImpl>();
        }
        images.add(imageDraft);
    }

    /**
     * Uses the first image's path and local flag plus the total count; for example, three images
     * give the first path with count 3. A null or empty list gives null.
     */
    @Override
    public ImageResult imageResult() {
        return images != null && !images.isEmpty() ? new ImageResult(images.get(0).getPath(),
                images.get(0).local, images.size()) : null;
    }

    /**
     * True for a null draft, or when the text is blank and there are no images. Any non-blank text
     * or a single image makes the draft non-empty.
     */
    public static boolean isEmpty(PostDraft postDraft) {
        return postDraft == null || (StringUtils.isBlank(postDraft.getPostText()) && (postDraft.getImages() == null || postDraft.getImages().size() == 0));
    }
}
