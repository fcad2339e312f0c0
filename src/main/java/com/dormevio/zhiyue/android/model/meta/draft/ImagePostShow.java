package com.dormevio.zhiyue.android.model.meta.draft;

import android.widget.ImageView;

/**
 * An image to upload and the thumbnail that shows it.
 */
public class ImagePostShow {

	/**
	 * Holds a live ImageView, so unlike the other draft types it does not implement Serializable.
	 */
	ImageDraftImpl image;
	ImageView imageView;

	public ImagePostShow(ImageDraftImpl image, ImageView imageView) {
		this.image = image;
		this.imageView = imageView;
	}

	public ImageDraftImpl getImage() {
		return image;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
