/*
 * ArticleContent holds an article body as one of four Type forms, with its length, summary, images
 * both keyed by id and as a list, and an optional video hint. The body is either a paragraph list
 * or an HTML string, depending on which public field constructor is used, and setHtmlContent
 * switches the type to TRANSFORMED_HTML. getRawText, containsVideo and isEmpty derive their
 * answers from these fields.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleContent implements Serializable {
    int length;
    Type type;
    String originalContent;
    List<String> imageUrls;

    String summary;

    HashMap<String, ImageInfo> images;
    List<ImageInfo> imageInfos;

    List<Paragraph> paragraphList;
    String htmlContent;

    VideoHint videoHint;

    public enum Type {
        // 原始html文本
        HTML,
        // 原始纯文本，不包含图片
        RAW_WITH_NOIMAGE,
        // 原始纯文本，包含图片
        RAW_WITH_IMAGE,
        // 转换后html文本
        TRANSFORMED_HTML
    }

    /**
     * Maps a number to Type by ordinal: 0 is HTML, 1 RAW_WITH_NOIMAGE, 2 RAW_WITH_IMAGE and 3
     * TRANSFORMED_HTML. Any value of 4 or more falls back to RAW_WITH_NOIMAGE, so reordering the
     * enum changes how numbers decode.
     */
    public static Type getType(int type) {
        return type < Type.values().length ? Type.values()[type] : Type.RAW_WITH_NOIMAGE;
    }

    /**
     * Shared by both public field constructors; a null image list becomes an empty list so
     * getImageInfos is non-null for objects built this way.
     */
    private ArticleContent(int length, Type type, String originalContent,
                           String summary, HashMap<String, ImageInfo> images,
                           List<ImageInfo> imageInfos) {

        this.length = length;
        this.type = type;
        this.originalContent = originalContent;
        this.summary = summary;
        this.images = images;
        this.imageInfos = imageInfos;
        if (this.imageInfos == null) {
            this.imageInfos = new ArrayList<ImageInfo>(0);
        }
    }

    public ArticleContent(int length, Type type, String originalContent,
                          String summary, HashMap<String, ImageInfo> images,
                          List<Paragraph> paragraphList, List<ImageInfo> imageInfos) {
        this(length, type, originalContent, summary, images, imageInfos);
        this.paragraphList = paragraphList;

    }

    public ArticleContent() {
    }

    /**
     * Keeps the type as passed, unlike setHtmlContent, which forces TRANSFORMED_HTML.
     */
    public ArticleContent(int length, Type type, String originalContent,
                          String summary, HashMap<String, ImageInfo> images,
                          String str, List<ImageInfo> imageInfos) {
        this(length, type, originalContent, summary, images, imageInfos);
        this.htmlContent = str;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public void setParagraphList(List<Paragraph> paragraphList) {
        this.paragraphList = paragraphList;
    }

    public void setImages(HashMap<String, ImageInfo> images) {
        this.images = images;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLength() {
        return length;
    }

    public List<Paragraph> getParagraphList() {
        return paragraphList;
    }

    /**
     * Appends a newline after every paragraph's raw text, so paragraphs "a" and "b" give "a\nb\n";
     * with no paragraph list the result is "".
     */
    public String getRawText() {
        if (paragraphList == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Paragraph pp : paragraphList) {
            String ppRaw = pp.toRawText();
            sb.append(ppRaw + "\n");
        }
        return sb.toString();
    }

    public String getSummary() {
        return summary;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Type getType() {
        return type;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * Setting HTML always marks the content as TRANSFORMED_HTML, overriding any earlier type.
     */
    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
        this.type = Type.TRANSFORMED_HTML;
    }

    public HashMap<String, ImageInfo> getImages() {
        return images;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public VideoHint getVideoHint() {
        return videoHint;
    }

    public void setVideoHint(VideoHint videoHint) {
        this.videoHint = videoHint;
    }

    public boolean containsVideo() {
        // A video counts only when a hint exists and its src is non-blank.
        return videoHint != null && StringUtils.isNotBlank(videoHint.getSrc());
    }

    public boolean isEmpty() {
        // Both must hold, zero length and blank original text, so a body with length 0 but some
        // original text is not empty.
        return length == 0 && StringUtils.isBlank(originalContent);
    }
}
