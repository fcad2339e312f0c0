/*
 * Serializable bean with a clip id, an image, a name and two long times; ClipItemPage holds one as
 * its clip.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ClipInfo implements Serializable {

	public ClipInfo() {
		super();
	}

	private String clipId;
	/**
	 * ctime and updateTime are separate longs; neither is set from the other, and both read 0
	 * until set.
	 */
	private long ctime;
	private String image;
	private String name;
	private long updateTime;

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
