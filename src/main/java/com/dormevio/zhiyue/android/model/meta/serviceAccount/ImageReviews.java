/*
 * Holds one review image and its place in the review's list. Both fields are plain strings, set
 * and read as they are.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * An image of a review and its place.
 */
public class ImageReviews implements Serializable {

    String image;
    /**
     * Kept as text here, where ImageStruct keeps its sort_order as an int.
     */
    String sort_order;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
}
