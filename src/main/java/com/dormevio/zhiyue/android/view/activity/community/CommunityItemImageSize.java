package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;

/**
 * Image sizes of a community post in the list: a post with several images shows them three in a
 * row, a single image takes two thirds of the width, both square and inside a 10dp margin.
 */
public class CommunityItemImageSize {

	private static int contentWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen width less 10dp on each side. For example, 1080px at density 3 gives 1080 - 60 =
		// 1020.
		return dm.widthPixels - (int) (2 * 10 * dm.density);
	}

	public static ImgSize getMultiImageSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Three images less two 4dp gaps. With the numbers above, (1020 - 24) / 3 = 332px square.
		int size = (contentWidth(context) - (int) (2 * 4 * dm.density)) / 3;
		return new ImgSize(size);
	}

	public static ImgSize getSingleImageSize(Context context) {
		// Two thirds of the content width. With the numbers above, 1020 * 2 / 3 = 680px square.
		return new ImgSize(contentWidth(context) * 2 / 3);
	}
}
