/*
 * Collects a review before it is posted: the order and product it belongs to, its text, a rating
 * and its images. Each part is set one by one through its setter.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;
import java.util.List;

/**
 * A review to post; its fields go out as JSON.
 */
public class PostReviewMeta implements Serializable {

    /**
     * Review images with their order, of the same ImageReviews type that ReviewMeta reads.
     */
    List<ImageReviews> images;
    String order_id;
    String product_id;
    String text;
    /**
     * Stays 0 until setRating is called.
     */
    int rating;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public List<ImageReviews> getImages() {
        return images;
    }

    public void setImages(List<ImageReviews> images) {
        this.images = images;
    }
}
