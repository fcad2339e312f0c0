package com.dormevio.zhiyue.android.view.badge;

/**
 * How a broadcast count changes the stored one: INCREASE adds it, SET replaces it, RESET sets the
 * type (every id of it and every type below it) back to 0.
 */
public enum BadgeAction {
	/**
	 * Sent by name in the broadcast and parsed back with valueOf. Renaming a constant drops
	 * broadcasts that still use the old name.
	 */
	INCREASE, SET, RESET
}
