/*
 * Computes one grid cell size for a three column gallery: screen width minus both side margins and
 * the two gaps between columns, divided by three. In landscape and portrait the result is the
 * same, because the margin and the gap are both read from photo_gallery_x.
 */
package com.dormevio.zhiyue.android.view.activity.article.gallery;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class GalleryItemSizeCalculater {

    private static final int COLUMN_NUM = 3;
    private static final int ROW_NUM = 3;
    private final Resources res;
    private final ZhiyueApplication zhiyueApplication;

    private GalleryItemSizeCalculater(Context context) {
        this.res = context.getResources();
        this.zhiyueApplication = (ZhiyueApplication) context.getApplicationContext();

    }

    /**
     * Entry point used by the gallery; it adds nothing to the computed size.
     */
    public static ItemSize calculate(Context context) {
        return new GalleryItemSizeCalculater(context).calculate(0);
    }

    /**
     * plus is added after the division, so it changes the final size one for one.
     */
    public ItemSize calculate(int plus) {
        int sh = zhiyueApplication.getSystemManager().getUserFrameHeight();
        int sw = zhiyueApplication.getDisplayMetrics().widthPixels;
        // Width greater than frame height is treated as landscape.
        if (sw > sh) {
            return new ItemSize(getItemSizeByWidth(sw) + plus);
        }
        return new ItemSize(getItemSizeV3(sw, sh) + plus);
    }

    /**
     * Subtracts four margins: two side margins and two column gaps. With sw = 1080 and a margin of
     * 12 the result is (1080 - 48) / 3 = 344.
     */
    private int getItemSizeByWidth(int sw) {
        float sum = sw - res.getDimensionPixelSize(R.dimen.photo_gallery_x)*2 - res.getDimensionPixelSize(R.dimen.photo_gallery_x) *2;
        
        return (int) (sum / 3f);
    }


    private int getItemSizeV3(int sw, int sh) {
        int leftX = res.getDimensionPixelSize(R.dimen.photo_gallery_x);
        int rightX = res.getDimensionPixelSize(R.dimen.photo_gallery_x);
        int horizontalSpacing = res.getDimensionPixelSize(R.dimen.photo_gallery_x);
        int verticalSpacing = res.getDimensionPixelSize(R.dimen.photo_gallery_y);
        return getByWidth(sw, leftX, rightX, horizontalSpacing);
    }

    private static int getByWidth(int sw, int leftX, int rightX, int horizontalSpacing) {
        // Integer division drops the remainder; for example (1080 - 12 - 12 - 24) / 3 = 344, the
        // same as the landscape path.
        return (sw - leftX - rightX - (horizontalSpacing * 2)) / 3;
    }


}
