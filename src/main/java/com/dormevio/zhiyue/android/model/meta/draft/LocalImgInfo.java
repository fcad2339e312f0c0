/*
 * A local image path paired with a rotate value, set through the constructor and read-only
 * afterwards.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

public class LocalImgInfo implements Serializable {

	String path;
	int rotate;

	public LocalImgInfo() {
	}

	public LocalImgInfo(String path, int rotate) {
		this.path = path;
		this.rotate = rotate;
	}

	public String getPath() {
		return path;
	}

	public int getRotate() {
		return rotate;
	}
}
