package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;

/**
 * A user shown on the discover page, with a title and a line about them.
 */
public class DiscoverUser extends VoUserMe {

	/**
	 * Read-only here: no setters, so title and content are set only within the package.
	 */
	String title;
	String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
