package com.dormevio.zhiyue.android.utils.im;

import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;

/**
 * One link of a link-list message: where it leads (type, id, data), how it is drawn (wanType 1 to
 * 4), its text and its picture.
 */
public class Customize3ItemMeta extends LinkBvo {

	public int wanType;
	String text;
	String image;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
