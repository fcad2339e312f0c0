/*
 * Makes a square image size whose side is the container's width, whatever the container's height
 * is.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class SplitItemImgCalculater {
    // 根据宽定高
    public static ItemSize calculate(ItemSize containerSize) {
        int wh = containerSize.getWidth();
        return new ItemSize(wh);
    }
}
