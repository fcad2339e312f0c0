/*
 * Copies an ItemSize's width and height into a separate image-size type.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ImageSize extends ItemSize {

	public ImageSize(ItemSize itemSize) {
		setHeight(itemSize.getHeight());
		setWidth(itemSize.getWidth());
	}

}
