package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * What to share after a grab, and how many extra tries sharing gives.
 */
public class GrabShareMeta implements Serializable {

    String title;
    String desc;
    String url;
    /**
     * image is a plain string, not an ImageInfo.
     */
    String image;
    String button;
    /**
     * extraTime defaults to 0, so a share without it grants no extra tries.
     */
    int extraTime;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getButton() {
        return button;
    }

    public int getExtraTime() {
        return extraTime;
    }
}
