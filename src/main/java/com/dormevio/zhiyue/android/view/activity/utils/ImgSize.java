/*
 * Holds the fixed pixel width and height of an image cell; the one-argument constructor makes a
 * square, for example 120 gives 120 by 120.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

/**
 * Pixel size of a square image cell.
 */
public class ImgSize {

    private final int width;
    private final int height;

    public ImgSize(int size) {
        this(size, size);
    }

    public ImgSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
