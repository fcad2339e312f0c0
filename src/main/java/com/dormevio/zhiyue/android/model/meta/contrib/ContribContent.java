/*
 * Holds a contribution's title, summary and image list; getImageId reads the first entry of that
 * list.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class ContribContent implements Serializable {

	List<ImageInfo> imageInfos;
	String summary;
	String title;

	public ContribContent() {
	}

	public ContribContent(List<ImageInfo> imageInfos, String summary, String title) {
		this.imageInfos = imageInfos;
		this.summary = summary;
		this.title = title;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The first image's id, or null when there is none.
	 */
	public String getImageId() {
		// Example: with images [a, b] it returns a's id; with a null or empty list it returns null
		// rather than throwing.
		return imageInfos != null && !imageInfos.isEmpty() ? imageInfos.get(0).getImageId() : null;
	}
}
