/*
 * Computes the pixel sizes for laying out main list rows from the screen metrics and dimension
 * resources, and exposes them through getters. Title widths are the screen width minus fixed
 * density-scaled margins, and the left and right thumbnail sizes come straight from resources. The
 * three-across frame image size is derived from the screen width and capped against the right
 * thumbnail. The topic banner gets the remaining width at 16:9, and only its two sizes can be
 * changed after construction.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.R;

public class MainListDrawInfo {

    /**
     * Frame height is this fraction of frame width, e.g. 336 px wide gives 252 px high after
     * truncation to int.
     */
    private static final float FRAME_IMG_HEIGH_WIDTH_RATIO = 0.75F;

    private float titleWidthWithPic;
    private float titleWidthWithoutPic;

    private int titleLeftImgWidth;
    private int titleLeftImgHeight;
    private int titleRigthImgWidth;
    private int titleRigthImgHeight;

    private int frameImgFrameWidth;
    private int frameImgFrameHeight;
    private int frameImgFramePaddingOnX;
    private int frameImgFramePaddingOnY;
    private int frameImgWidth;
    private int frameImgHeight;

    private int titleSpTopicImgWidth;
    private int titleSpTopicImgHeight;

    public MainListDrawInfo(Context ctx, DisplayMetrics dm) {
        // 计算标题长度
        titleWidthWithPic = dm.widthPixels - (dm.density * 100);
        titleWidthWithoutPic = dm.widthPixels - (dm.density * 30);

        // 从资源中获取图片大小
        Resources rs = ctx.getResources();

        // 文章列表左图片大小V1
        titleLeftImgWidth = rs.getDimensionPixelSize(R.dimen.article_item_v1_img_width);
        titleLeftImgHeight = rs.getDimensionPixelSize(R.dimen.article_item_v1_img_height);

        // 文章列表右图片大小V2
        titleRigthImgWidth = rs.getDimensionPixelSize(R.dimen.article_item_v2_img_width);
        titleRigthImgHeight = rs.getDimensionPixelSize(R.dimen.article_item_v2_img_height);

        // 计算文章列表图集图框大小
        frameImgFrameWidth = (dm.widthPixels
                - rs.getDimensionPixelSize(R.dimen.article_item_edge_size_x) * 2
                - rs.getDimensionPixelSize(R.dimen.article_item_frame_img_spacing) * 2) / 3;
        frameImgFrameHeight = (int) (frameImgFrameWidth * FRAME_IMG_HEIGH_WIDTH_RATIO);
        // If either side exceeds 1.4 times the right thumbnail, both sides are replaced, so the
        // frame then takes the thumbnail's proportions instead of 0.75; e.g. a 200x150 thumbnail
        // caps 336x252 to 280x210.
        if (frameImgFrameWidth > (int) (titleRigthImgWidth * 1.4)
                || frameImgFrameHeight > (int) (titleRigthImgHeight * 1.4)) {
            frameImgFrameWidth = (int) (titleRigthImgWidth * 1.4);
            frameImgFrameHeight = (int) (titleRigthImgHeight * 1.4);
        }
        // The padding resource is doubled because it applies on both sides.
        frameImgFramePaddingOnX = rs.getDimensionPixelSize(R.dimen.article_item_img_frame_padding) * 2;
        frameImgFramePaddingOnY = rs.getDimensionPixelSize(R.dimen.article_item_img_frame_padding) * 2;

        // Image is the frame minus padding, e.g. 280x210 with padding 4 gives 272x202.
        frameImgWidth = frameImgFrameWidth - frameImgFramePaddingOnX;
        frameImgHeight = frameImgFrameHeight - frameImgFramePaddingOnY;

        // 专题推荐条大小
        titleSpTopicImgWidth = dm.widthPixels - ((rs.getDimensionPixelSize(R.dimen.article_item_sptopic_item_padding_x) + frameImgFramePaddingOnX) * 2);
        titleSpTopicImgHeight = (int) ((titleSpTopicImgWidth / 16F) * 9);
    }

    public int getTitleSpTopicImgWidth() {
        return titleSpTopicImgWidth;
    }

    public void setTitleSpTopicImgWidth(int titleSpTopicImgWidth) {
        this.titleSpTopicImgWidth = titleSpTopicImgWidth;
    }

    public int getTitleSpTopicImgHeight() {
        return titleSpTopicImgHeight;
    }

    public void setTitleSpTopicImgHeight(int titleSpTopicImgHeight) {
        this.titleSpTopicImgHeight = titleSpTopicImgHeight;
    }

    public float getTitleWidthWithPic() {
        return titleWidthWithPic;
    }

    public float getTitleWidthWithoutPic() {
        return titleWidthWithoutPic;
    }

    public int getTitleLeftImgWidth() {
        return titleLeftImgWidth;
    }

    public int getTitleLeftImgHeight() {
        return titleLeftImgHeight;
    }

    public int getTitleRigthImgWidth() {
        return titleRigthImgWidth;
    }

    public int getTitleRigthImgHeight() {
        return titleRigthImgHeight;
    }

    public int getFrameImgWidth() {
        return frameImgWidth;
    }

    public int getFrameImgHeight() {
        return frameImgHeight;
    }

    public int getFrameImgFrameWidth() {
        return frameImgFrameWidth;
    }

    public int getFrameImgFrameHeight() {
        return frameImgFrameHeight;
    }

    public int getFrameImgFramePaddingOnX() {
        return frameImgFramePaddingOnX;
    }

    public int getFrameImgFramePaddingOnY() {
        return frameImgFramePaddingOnY;
    }

    public static float getFrameImgHeighWidthRatio() {
        return FRAME_IMG_HEIGH_WIDTH_RATIO;
    }

}
