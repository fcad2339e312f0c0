/*
 * Pairs a Sticker with a local drawable resource id. The first constructor builds the Sticker from
 * an id and icon, the second wraps an existing one, and setters can change both fields.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

public class EmoticonSticker {

    int resId;
    Sticker sticker;

    public EmoticonSticker(String id, String icon, int resId) {
        this.resId = resId;
        this.sticker = new Sticker(id, icon);
    }

    public EmoticonSticker(Sticker sticker, int resId) {
        this.sticker = sticker;
        this.resId = resId;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
