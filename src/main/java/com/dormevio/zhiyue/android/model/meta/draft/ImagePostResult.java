package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.io.Serializable;

/**
 * Result of uploading one image: the server's message (its text is the image id) and the bytes sent.
 */
public class ImagePostResult implements Serializable {

	ActionMessage actionMessage;
	long imageLength;

	/**
	 * Both values are fixed here; with no setters, a result never changes after creation.
	 */
	public ImagePostResult(ActionMessage actionMessage, long imageLength) {
		this.actionMessage = actionMessage;
		this.imageLength = imageLength;
	}

	public ActionMessage getActionMessage() {
		return actionMessage;
	}

	public long getImageLength() {
		return imageLength;
	}
}
