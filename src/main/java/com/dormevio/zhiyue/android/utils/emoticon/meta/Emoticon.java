package com.dormevio.zhiyue.android.utils.emoticon.meta;

/**
 * One emoticon: its name, written into text as "[name]", and its picture.
 */
public class Emoticon {

	private final String name;
	private final int resId;

	public Emoticon(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	/**
	 * The text that stands for the emoticon, "[name]".
	 */
	public String getEmoticon() {
		// backspace looks up exactly this "[name]" form to delete a tag in one go.
		return "[" + name + "]";
	}

	public int getResId() {
		return resId;
	}
}
