package com.dormevio.zhiyue.android.model.meta.draft;

import android.widget.ImageView;

/**
 * A thumbnail shown in the grid of images to upload.
 */
public class ImagePostShow {

	ImageView imageView;

	public ImagePostShow(ImageView imageView) {
		this.imageView = imageView;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
