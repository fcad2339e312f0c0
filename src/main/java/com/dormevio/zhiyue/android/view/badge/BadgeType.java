package com.dormevio.zhiyue.android.view.badge;

/**
 * What a badge counts. Counts are kept per type and, where the type has several items (clips,
 * chatting tasks), per item id; see BadgeTypeTree for how types add up.
 */
public enum BadgeType {
	/**
	 * Declaration order is also the EnumMap order, so BadgeTypeTree.getChildren lists children in
	 * this order.
	 */
	laucher,
	notification,
	user_center,
	user_center_msg,
	user_center_orders,
	user_center_more,
	vip_center_services,
	vip_center_grab,
	view_me,
	contrib_lable,
	app_clip,
	clip_item,
	clip_new,
	chatting_task
}
