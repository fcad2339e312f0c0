/*
 * Extends the common action answer with a data block holding what is needed to share a new
 * second-hand post: its id, title, image, share text and a link.
 */
package com.dormevio.zhiyue.android.model.meta.second_hands;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.io.Serializable;

/**
 * Answer to posting second-hand goods, with what to share about the new post.
 */
public class SecondHandPostActionMessage extends ActionMessage implements Serializable {

    /**
     * Null when the answer has no data, so check it before sharing.
     */
    Share data;

    public Share getData() {
        return data;
    }

    /**
     * Static nested type, serializable on its own apart from the answer.
     */
    public static class Share implements Serializable {

        String id;
        String title;
        String imageId;
        String shareText;
        String cuttURL;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageId() {
            return imageId;
        }

        public String getShareText() {
            return shareText;
        }

        public String getCuttURL() {
            return cuttURL;
        }
    }
}
