/*
 * Conversions use the given context's display metrics and round to the nearest pixel by adding 0.5
 * before truncating.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Conversions between dp/sp and pixels, and the screen width.
 */
public class DensityUtil {

	/** Screen width in pixels. */
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15.5, cast to 15; at density 2.75 it gives 28.0,
		// cast to 28.
		return (int) (dp * scale + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	public static int getScreenW(Context context) {
		// Also overwrites the static width, which class loading first set from the system metrics.
		width = context.getResources().getDisplayMetrics().widthPixels;
		return width;
	}
}
