/*
 * Holds the views of one image grid cell together with the draft image currently bound to it.
 * ImgFactory fills in the views, and PhotoAdapter compares the bound image's path to decide
 * whether a reused cell must reload.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

public class BaseImgHolder {
    private View item;
    private ImageView img;
    /**
     * Null until an adapter binds an image. PhotoAdapter.getView treats null as a cell that must
     * load its image.
     */
    private ImageDraftImpl src;

    /**
     * 获取item
     *
     * @return
     */
    public View getItem() {
        return item;
    }

    /**
     * 设置item
     *
     * @param item
     */
    public void setItem(View item) {
        this.item = item;
    }

    /**
     * 获取图片
     *
     * @return
     */
    public ImageView getImg() {
        return img;
    }

    /**
     * 设置图片
     *
     * @param img
     */
    public void setImg(ImageView img) {
        this.img = img;
    }

    /**
     * 获取实体
     *
     * @return
     */
    public ImageDraftImpl getSrc() {
        return src;
    }

    /**
     * 设置实体
     *
     * @param src
     */
    public void setSrc(ImageDraftImpl src) {
        this.src = src;
    }

}
