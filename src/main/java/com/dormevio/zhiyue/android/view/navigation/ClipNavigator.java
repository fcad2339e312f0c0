/*
 * Contract for opening a clip by its id with an interaction flag.
 */
package com.dormevio.zhiyue.android.view.navigation;

public interface ClipNavigator {
	void gotoClip(String clipId, boolean interactWithUser);
}
