/*
 * Computes the square side of a navigation grid cell laid out in two columns and three rows. Each
 * static call builds a fresh instance that reads resources and the application's frame height and
 * screen width. When the width exceeds the usable frame height, the side comes from the width
 * alone. Otherwise the width-based side is shrunk if three rows plus the banner and spacing do not
 * fit the height. An optional offset is then added.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * 方格的大小
 */
public class GridCalculater {
    private static final String TAG = "GridCalculater";
    private final static int COLUMN_NUM = 2;
    private final static int ROW_NUM = 3;
    private final Resources res;
    private final ZhiyueApplication zhiyueApplication;

    private GridCalculater(Context ctx) {
        res = ctx.getResources();
        zhiyueApplication = (ZhiyueApplication) ctx.getApplicationContext();
    }

    public static ItemSize calculate(Context ctx) {
        // Same as the offset overload with an offset of 0.
        return new GridCalculater(ctx).calculate(0);
    }

    public static ItemSize calculate(Context ctx, int offset) {
        return new GridCalculater(ctx).calculate(offset);
    }

    public ItemSize calculate(int offset) {
        int screenHeight = zhiyueApplication.getSystemManager().getUserFrameHeight();
        int screenWidth = zhiyueApplication.getDisplayMetrics().widthPixels;
        int itemSizeFromHeight;
        // The comparison uses the user frame height from the system manager rather than the full
        // display height.
        if(screenWidth > screenHeight){
            itemSizeFromHeight = getItemSizeByWidth(screenWidth);
        }else{
           itemSizeFromHeight = getItemSizeV3(screenWidth, screenHeight);
        }
        // The offset is applied after either branch, so it shifts the final side by exactly that
        // many pixels.
        itemSizeFromHeight += offset;
        return new ItemSize(itemSizeFromHeight);
    }

    private int getItemSizeByWidth(int screenWidth) {
        float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_grid_padding_x) * 2 -
                res.getDimensionPixelSize(R.dimen.nav_grid_spacing_x) * (COLUMN_NUM - 1))
                * 1.0f / COLUMN_NUM;
        // The cast truncates, so 487.5 becomes 487.
        return (int) (itemSizeFromWidth);
    }

    private int getItemSizeV3(int screenWidth, int screenHeight) {
        float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_grid_padding_x) * 2 -
                res.getDimensionPixelSize(R.dimen.nav_grid_spacing_x) * (COLUMN_NUM - 1))
                * 1.0f / COLUMN_NUM;
        // Delta is the height left after two vertical spacings, one vertical padding (ROW_NUM − 2
        // = 1), the banner and three width-based sides. A negative value means the rows overflow.
        float delta = screenHeight - res.getDimensionPixelSize(R.dimen.nav_grid_spacing_y) * 2 -
                res.getDimensionPixelSize(R.dimen.nav_grid_padding_y) * (ROW_NUM - 2) -
                res.getDimensionPixelSize(R.dimen.banner_height) -
                itemSizeFromWidth * ROW_NUM;
        Log.d(TAG, "getItemSizeV3: itemSizeFromWidth:" + itemSizeFromWidth + " delta:" + delta);
        // 高度不够时, 把缺少的部分平摊到每一行
        int itemSize = delta >= 0 ? (int) (itemSizeFromWidth) :
                (int) (itemSizeFromWidth - Math.ceil(-delta / ROW_NUM));
        // With delta −100 each row loses ceil(100/3) = 34 px, so a 487.5 side becomes (int) 453.5
        // = 453; a non-negative delta keeps the truncated width side.
        return itemSize;
    }
}
