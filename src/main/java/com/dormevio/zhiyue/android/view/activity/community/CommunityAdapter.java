package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;


/**
 * The posts of a community feed (a ContribList) as CommunityItemView rows. A deleted post leaves
 * the list, a blocked author's posts too, and a post's comments follow the comment screen.
 */
public class CommunityAdapter extends CommunityItemsAdapter {

	public CommunityAdapter(ContribList list, CommunityItemView.Context context) {
		super(context);
		resetContribList(list);
	}

	/**
	 * Replaces every row, and a null list leaves the adapter empty. The posts are copied into the
	 * adapter's own list, so later changes to the ContribList show only after another reset.
	 */
	public void resetContribList(ContribList list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}
}
