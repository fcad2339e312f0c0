package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A group-buy column of the main screen: the column's group products, as a product group.
 */
public class GroupEvent extends ProductEvent {

	public GroupEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus) {
		// true makes ProductEvent use the group calls (loadGroupNew, loadGroupMore, getGroupItems)
		// instead of the plain product list.
		super(menu, metaData, context, contentRoot, frameStatus, true);
	}
}
