package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * Size of the preview image of a video in an article body.
 */
public class VideoImage implements Serializable {

	/**
	 * No setters: these fields are written only within this package.
	 */
	String src;
	/**
	 * Width and height stay 0 when never set, so check them before dividing.
	 */
	int width;
	int height;

	public String getSrc() {
		return src;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
