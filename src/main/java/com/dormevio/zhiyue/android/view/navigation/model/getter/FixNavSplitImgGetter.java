/*
 * Hands out one shared ItemImgResIds built with its default constructor and no setters called, so
 * every caller gets that same object.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * 初始导航图标的资源
 */
public class FixNavSplitImgGetter {
	private static final ItemImgResIds IDS = new ItemImgResIds();

	public static ItemImgResIds get() {
		return IDS;
	}
}
