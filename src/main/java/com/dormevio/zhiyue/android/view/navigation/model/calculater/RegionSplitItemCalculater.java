/*
 * Computes the picture side and total cell height of a three-column region split navigation item.
 * The caller supplies the row count and the fraction of the frame height the block may use. Each
 * static call builds a new instance. If the width exceeds the frame height, calculate sizes from
 * the width only. Otherwise it fits ROW_NUM rows into the scaled height, then adds room for a
 * normal-size text label, storing the result in itemSize.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * 3分列(导航块)的大小
 */
public class RegionSplitItemCalculater {
    private final static String TAG = "RegionSplitItemCalculater";
    private final static int COLUMN_NUM = 3;
    /**
     * Row count comes from the caller and only affects the height-fitting branch.
     */
    private final int ROW_NUM;
    private final Resources res;
    private final ZhiyueApplication zhiyueApplication;
    /**
     * Multiplies the frame height; e.g. 0.5 on an 1800 px frame leaves 900 px for the rows.
     */
    private final float screenRatio;

    private ItemSize itemSize;

    private RegionSplitItemCalculater(Context ctx, int row, float ratio) {
        res = ctx.getResources();
        ROW_NUM = row;
        screenRatio = ratio;
        zhiyueApplication = (ZhiyueApplication) ctx.getApplicationContext();
    }

    public static ItemSize calculate(Context ctx, int row, float ratio) {
        return new RegionSplitItemCalculater(ctx, row, ratio).calculate();
    }

    public ItemSize calculate() {
        int screenHeight = zhiyueApplication.getSystemManager().getUserFrameHeight();
        // The cast truncates the scaled height to whole pixels.
        int trueShowHeight = (int) (screenHeight * screenRatio);
        int screenWidth = zhiyueApplication.getDisplayMetrics().widthPixels;

        int itemSizeFromHeight;
        // The branch compares against the unscaled frame height, so the ratio never changes which
        // sizing is chosen.
        if(screenWidth > screenHeight){
            itemSizeFromHeight = getItemSizeByWidth(screenWidth);
        }else{
            itemSizeFromHeight = getItemSizeV3(screenWidth, trueShowHeight);
        }

        int textSize = res.getDimensionPixelSize(R.dimen.font_size_normal);
        int text_marginTop = res.getDimensionPixelSize(R.dimen.nav_split_item_text_top);
        // E.g. side 300, text top 10, text 28 gives 300+10+28+15 = 353.
        int itemHeight = itemSizeFromHeight + text_marginTop + textSize + 15;

        itemSize = new ItemSize(itemSizeFromHeight, itemHeight);
        return itemSize;
    }

    private int getItemSizeByWidth(int screenWidth) {
        float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_split_region_padding_x) * 2 -
                res.getDimensionPixelSize(R.dimen.nav_split_region_spacing_x) * (COLUMN_NUM - 1))
                * 1.0f / COLUMN_NUM;
        // Width less two side paddings and two gaps, over three columns, truncated; e.g. (1080 −
        // 60 − 40)/3 = 326.67 becomes 326.
        return (int) (itemSizeFromWidth);
    }

    private int getItemSizeV3(int screenWidth, int screenHeight){
        float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_split_region_padding_x) * 2 -
                res.getDimensionPixelSize(R.dimen.nav_split_region_spacing_x) * (COLUMN_NUM - 1))
                * 1.0f / COLUMN_NUM;
        // Delta subtracts ROW_NUM − 1 vertical spacings, one vertical padding, the banner and
        // ROW_NUM sides from the scaled height.
        float delta = screenHeight - res.getDimensionPixelSize(R.dimen.nav_split_spacing_y) * (ROW_NUM - 1) -
                res.getDimensionPixelSize(R.dimen.nav_split_padding_y) * 1 -
                res.getDimensionPixelSize(R.dimen.banner_height) -
                itemSizeFromWidth * ROW_NUM;
        Log.d(TAG, "getItemSizeV3: itemSizeFromWidth:" + itemSizeFromWidth + " delta:" + delta);
        // 高度不够时, 把缺少的部分平摊到每一行
        int itemSize = delta >= 0f ? (int) (itemSizeFromWidth) :
                (int) (itemSizeFromWidth - Math.ceil(-delta / ROW_NUM));
        // With two rows and delta −50 each side loses ceil(25) = 25 px, so 326.67 becomes (int)
        // 301.67 = 301.
        return itemSize;
    }
}
