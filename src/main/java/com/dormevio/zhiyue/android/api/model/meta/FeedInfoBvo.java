/*
 * Holds three strings, feedId, position and multi, each read and written through a plain getter
 * and setter with no conversion or checks.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class FeedInfoBvo {
    String feedId;
    String position;
    String multi;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }
}
