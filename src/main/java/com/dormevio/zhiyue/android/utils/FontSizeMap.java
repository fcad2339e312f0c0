package com.dormevio.zhiyue.android.utils;

/**
 * The scripts that set the article page's text size: index 0 smaller, 1 normal, 2 larger.
 */
public class FontSizeMap {

	private static final int[] SIZES = { 14, 16, 19 };

	public static String getScript(int index) {
		if (index < 0 || index >= SIZES.length)
			index = 1;
		return "javascript:(function(){document.body.style.fontSize='" + SIZES[index] + "px';})()";
	}
}
