package com.dormevio.zhiyue.android.view.activity.sub.img;

import android.view.View;

/**
 * Told of a click on an image cell; the view's tag holds the cell's holder.
 */
public interface ImgClicker {
    void click(View view);
}
