/*
 * Describes one headline by item id, image id, title, image info, an optional extra object and a
 * card atom that can carry an article. equals compares the three string fields through blank-to-""
 * getters, then the length of each atom's article content via contentEquals, and then the
 * ImageInfo objects; extraInfo never takes part. toString prints every field except the atom and
 * extraInfo.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;

public class HeadLine implements Serializable {
    String imageId;
    String title;
    ImageInfo imageInfo;
    String itemId;
    Object extraInfo;
    CardMetaAtom atom;

    public CardMetaAtom getAtom() {
        return atom;
    }

    public void setAtom(CardMetaAtom atom) {
        this.atom = atom;
    }

    @Override
    public String toString() {
        return "itemId = " + itemId + 
               "\nimageId = " + imageId +
               "\ntitle = " + title + 
               "\nimageInfo" + imageInfo;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument passes this cast and is reported as unequal just below.
        HeadLine otherHeadLine = (HeadLine) o;
        boolean isSame = true;
        if (otherHeadLine == null) {
            isSame = false;
        } else {
            // The getters turn blank values into "", and both sides are read through them, so a
            // null field compares as "" on either side.
            isSame = otherHeadLine.getItemId().equals(getItemId()) &&
                        otherHeadLine.getImageId().equals(getImageId()) &&
                        otherHeadLine.getTitle().equals(getTitle()) && contentEquals(otherHeadLine);
            
            // ImageInfo is compared only after every earlier check has matched; two null image
            // infos count as equal.
            if (isSame) {
                if (otherHeadLine.getImageInfo() == null) {
                    isSame = imageInfo == null;
                } else {
                    isSame = otherHeadLine.getImageInfo().equals(imageInfo);
                }
            }
        }
        return isSame;
    }

    /**
     * Compares only the lengths that each side's atom article content reports, not the text, so
     * two contents of equal length match. A missing atom, article or content on either side counts
     * as length -1: when both are missing the result is true, and one missing against a length of
     * 0 gives false.
     */
    private boolean contentEquals(HeadLine otherHeadLine) {
        boolean content_equals = false;
        if (otherHeadLine != null) {
            int myContentLen = -1, otherContentLen = -1;
            if (atom!=null && atom.getArticle()!=null && atom.getArticle().getContent()!=null) {
                myContentLen = atom.getArticle().getContent().getLength();
            }
            if (otherHeadLine.atom!=null && otherHeadLine.atom.getArticle()!=null && otherHeadLine.atom.getArticle().getContent()!=null) {
                otherContentLen = otherHeadLine.atom.getArticle().getContent().getLength();
            }
            content_equals = (myContentLen == otherContentLen);
        }
        return content_equals;
    }

    /**
     * equals calls equals on whatever these getters return, so it relies on them never returning
     * null.
     */
    public String getItemId() {
        return StringUtils.isBlank(itemId) ? "" : itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getImageId() {
        return StringUtils.isBlank(imageId) ? "" : imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return StringUtils.isBlank(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public Object getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}
}
