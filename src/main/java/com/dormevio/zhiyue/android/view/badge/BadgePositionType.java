package com.dormevio.zhiyue.android.view.badge;

/**
 * Where a badge view sits. One count may be shown at several places at once; a view registered
 * again at the same place replaces the one registered there before.
 */
public enum BadgePositionType {
	/**
	 * A badge with no position replaces only one registered on the same view.
	 */
	normal, chatting_list, clip_new_head, clip_new_body
}
