/*
 * Serializable cover entry made of a clip id, a picture string and a title. All three are plain
 * strings that stay null until set, and no method checks or derives any of them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class CoverBvo implements Serializable {

	public CoverBvo() {
		super();
	}

	private String clipId;
	private String pic;
	private String title;

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
