package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * The text to share the app with.
 */
public class AppShareText implements Serializable {

	/**
	 * Only the weibo text is carried, and it is null when none was given.
	 */
	String weibo;

	public String getWeibo() {
		return weibo;
	}
}
