package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * Width and height of a navigation item in pixels.
 */
public class ItemSize {

	int width;
	int height;

	/**
	 * Both sides stay 0 until set.
	 */
	public ItemSize() {
	}

	/**
	 * A square item.
	 */
	public ItemSize(int size) {
		// ItemSize(48) is 48 by 48.
		this(size, size);
	}

	public ItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
