package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

/**
 * The first image of a draft, whether it is local, and how many images it has.
 */
public class ImageResult implements Serializable {

	/**
	 * There are no getters, so these fields are read only inside this package.
	 */
	String path;
	boolean local;
	int count;

	public ImageResult(String path, boolean local, int count) {
		this.path = path;
		this.local = local;
		this.count = count;
	}

}
