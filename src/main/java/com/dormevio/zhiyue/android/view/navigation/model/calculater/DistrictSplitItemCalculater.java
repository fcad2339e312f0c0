/*
 * Computes the pixel size of one item in a four-column district split layout from the screen width
 * and dimension resources. The static calculate builds a new instance per call, which reads the
 * resources and the application's display metrics. It derives the picture side from the width
 * alone, then adds label spacing to get the item height, and also keeps the result in itemSize.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class DistrictSplitItemCalculater {
    private final static String TAG = "DistrictSplitItemCalculater";
    private final static int COLUMN_NUM = 4;
    private final Resources res;
    private final ZhiyueApplication zhiyueApplication;

    private ItemSize itemSize;

    private DistrictSplitItemCalculater(Context ctx) {
        res = ctx.getResources();
        zhiyueApplication = (ZhiyueApplication) ctx.getApplicationContext();
    }

    public static ItemSize calculate(Context ctx) {
        return new DistrictSplitItemCalculater(ctx).calculate();
    }

    public ItemSize calculate() {
        int screenWidth = zhiyueApplication.getDisplayMetrics().widthPixels;
        int itemSizeFromWidth = getItemSizeByWidth(screenWidth);

        int textSize = res.getDimensionPixelSize(R.dimen.font_size_normal);
        int text_marginTop = res.getDimensionPixelSize(R.dimen.nav_split_district_item_text_top);
        // Height is the side plus the text top margin and text size, minus both picture paddings,
        // plus 15 px; e.g. side 240, margin 8, text 28, padding 6 gives 240+8+28−12+15 = 279.
        int itemHeight = itemSizeFromWidth + text_marginTop + textSize - res.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding) * 2 + 15;

        itemSize = new ItemSize(itemSizeFromWidth, itemHeight);
        return itemSize;
    }

    private int getItemSizeByWidth(int screenWidth) {
        // Width less the left padding, the right padding and three gaps, split over four columns;
        // e.g. 1080 − 30 − 30 − 3·20 = 960, so 960/4 = 240.
        float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_split_district_padding_x) -
                res.getDimensionPixelSize(R.dimen.nav_split_district_padding_right) -
                res.getDimensionPixelSize(R.dimen.nav_split_district_spacing_x) * (COLUMN_NUM - 1)) / (float) COLUMN_NUM;
        // Adding 0.5 before the cast rounds to nearest for non-negative sizes, so 240.75 becomes
        // 241 instead of 240.
        return (int) (itemSizeFromWidth + 0.5);
    }
}
