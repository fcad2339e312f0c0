/*
 * Lazily loads the plain and active star drawables once and keeps them in static fields, so every
 * caller shares the same two instances.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dormevio.zhiyue.android.R;

public class StarDrawable {

	static Drawable starDrawble = null;
	static Drawable activeStarDrawble = null;

	/**
	 * Only the first call's context loads the drawable; later calls ignore their context.
	 */
	public static Drawable getStarDrawble(Context context) {
		if (starDrawble == null) {
			starDrawble = context.getResources().getDrawable(R.drawable.star);
		}
		return starDrawble;
	}

	public static Drawable getActiveStarDrawble(Context context) {
		if (activeStarDrawble == null) {
			activeStarDrawble = context.getResources().getDrawable(R.drawable.star_active);
		}
		return activeStarDrawble;
	}
}
