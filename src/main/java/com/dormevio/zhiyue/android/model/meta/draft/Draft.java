/*
 * Serializable base for every upload draft. It holds the post text, a reason string, the upload
 * state and a post_time that also serves as identity: two drafts are equal exactly when their
 * post_time values match. Subclasses supply the name, type, image result and clip/tag label.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

public abstract class Draft implements Serializable {

    private static final int VIEW_SIZE = 30;

    String reason;
    String postText = "";

    long post_time;

    boolean changed = false;

    UploadStat uploadStat;

    public Draft() {

    }

    /**
     * A zero post_time is replaced by the current time and changed stays false. Any other value is
     * kept and marks the draft as changed.
     */
    public Draft(long post_time) {
        if (post_time == 0) {
            this.post_time = System.currentTimeMillis();
        } else {
            this.post_time = post_time;
            changed = true;
        }
    }

    public Draft(long post_time, String postText, UploadStat uploadStat) {
        this(post_time);
        this.postText = postText;
        this.uploadStat = uploadStat;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Draft && ((Draft) o).getPost_time() == getPost_time();
    }

    public String getPostText() {
        return postText;
    }

    /**
     * Shortens text longer than 30 characters to its first 30 plus "...". For example, 45
     * characters give 33. Text of 30 characters or fewer, or null, comes back unchanged.
     */
    public String viewPostText() {
        return postText != null && postText.length() > VIEW_SIZE ? postText.substring(0, VIEW_SIZE) + "..."
                : postText;
    }

    public long getPost_time() {
        return post_time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public UploadStat getUploadStat() {
        return uploadStat;
    }

    public void setUploadStat(UploadStat uploadStat) {
        this.uploadStat = uploadStat;
    }

    public abstract String name();

    public abstract DraftType type();

    public abstract ImageResult imageResult();

    public abstract String clipTagName();

}
