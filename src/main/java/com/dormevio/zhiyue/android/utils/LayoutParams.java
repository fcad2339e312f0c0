package com.dormevio.zhiyue.android.utils;

import android.view.ViewGroup;

/**
 * Shared layout params.
 */
public class LayoutParams {

	/** Fills the parent both ways. */
	public static final ViewGroup.LayoutParams MATCH_PARENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
