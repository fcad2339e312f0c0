/*
 * Computes the picture side and total cell height of a three-column split navigation item. The row
 * count and the share of the frame height come from the caller, and each static call builds a new
 * instance. If the width exceeds the frame height, the side comes from the width only. Otherwise
 * ROW_NUM rows are fitted into the scaled height. A large-font label's height is then added, and
 * the result is kept in itemSize.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * 3分列(导航块)的大小
 */
public class SplitItemCalculater {
	private final static String TAG = "SplitItemCalculater";
	private final static int COLUMN_NUM = 3;
	private final int ROW_NUM;
	private final Resources res;
	private final ZhiyueApplication zhiyueApplication;
	private final float screenRatio;

	private ItemSize itemSize;

	private SplitItemCalculater(Context ctx, int row, float ratio) {
		res = ctx.getResources();
		ROW_NUM = row;
		screenRatio = ratio;
		zhiyueApplication = (ZhiyueApplication) ctx.getApplicationContext();
	}

	public static ItemSize calculate(Context ctx, int row, float ratio) {
		return new SplitItemCalculater(ctx, row, ratio).calculate();
	}

	public static ItemSize calculate(Context ctx, int row) {
		// A ratio of 1 lets the rows use the whole frame height.
		return new SplitItemCalculater(ctx, row, 1f).calculate();
	}

	public ItemSize calculate() {
		int screenHeight = zhiyueApplication.getSystemManager().getUserFrameHeight();
		int trueShowHeight = (int) (screenHeight * screenRatio);
		int screenWidth = zhiyueApplication.getDisplayMetrics().widthPixels;

		int itemSizeFromHeight;
		// The test uses the unscaled frame height, so the ratio only matters in the fitting
		// branch.
		if(screenWidth > screenHeight){
			itemSizeFromHeight = getItemSizeByWidth(screenWidth);
		}else{
			itemSizeFromHeight = getItemSizeV3(screenWidth, trueShowHeight);
		}

		// The label height here uses the large font size.
		int textSize = res.getDimensionPixelSize(R.dimen.font_size_large);
		int text_marginTop = res.getDimensionPixelSize(R.dimen.nav_split_item_text_top);
		// E.g. side 300, text top 10, large text 34 gives 300+10+34+15 = 359.
		int itemHeight = itemSizeFromHeight + text_marginTop + textSize + 15;

		itemSize = new ItemSize(itemSizeFromHeight, itemHeight);
		return itemSize;
	}

	private int getItemSizeByWidth(int screenWidth) {
		float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_split_padding_x) * 2 -
				res.getDimensionPixelSize(R.dimen.nav_split_spacing_x) * (COLUMN_NUM - 1))
				* 1.0f / COLUMN_NUM;
		// Truncates; e.g. (1080 − 60 − 40)/3 = 326.67 gives 326.
		return (int) (itemSizeFromWidth);
	}

	private int getItemSizeV3(int screenWidth, int screenHeight){
		float itemSizeFromWidth = (screenWidth - res.getDimensionPixelSize(R.dimen.nav_split_padding_x) * 2 -
				res.getDimensionPixelSize(R.dimen.nav_split_spacing_x) * (COLUMN_NUM - 1))
				* 1.0f / COLUMN_NUM;
		// Delta is the scaled height left after ROW_NUM − 1 spacings, one vertical padding, the
		// banner and ROW_NUM width-based sides.
		float delta = screenHeight - res.getDimensionPixelSize(R.dimen.nav_split_spacing_y) * (ROW_NUM - 1) -
				res.getDimensionPixelSize(R.dimen.nav_split_padding_y) * 1 -
				res.getDimensionPixelSize(R.dimen.banner_height) -
				itemSizeFromWidth * ROW_NUM;
		Log.d(TAG, "getItemSizeV3: itemSizeFromWidth:" + itemSizeFromWidth + " delta:" + delta);
		// 高度不够时, 把缺少的部分平摊到每一行
		int itemSize = delta >= 0f ? (int) (itemSizeFromWidth) :
				(int) (itemSizeFromWidth - Math.ceil(-delta / ROW_NUM));
		// With three rows and delta −40 each side loses ceil(13.33) = 14 px, so 326.67 becomes
		// 312.
		return itemSize;
	}
}
