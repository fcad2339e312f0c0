/*
 * Serializable holder for a video's source string, image id and VideoImage; isValid reports
 * whether the two strings are usable, and the VideoImage plays no part in that check.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VideoHint implements Serializable {
    private String src;
    private String imageId;
    VideoImage videoImage;

    public VideoHint() {

    }

    public VideoHint(String src, String imageId, VideoImage videoImage) {
        this.src = src;
        this.imageId = imageId;
        this.videoImage = videoImage;
    }

    public String getSrc() {
        return src;
    }

    public String getImageId() {
        return imageId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public VideoImage getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(VideoImage videoImage) {
        this.videoImage = videoImage;
    }

    /**
     * Both strings must be non-blank as judged by StringUtils, so a hint with a src but a blank
     * imageId is invalid.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(src) && StringUtils.isNotBlank(imageId);
    }
}
