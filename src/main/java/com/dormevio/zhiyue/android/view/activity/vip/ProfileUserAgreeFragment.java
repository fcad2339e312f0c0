/*
 * Reuses MyFollowFragment's list and taps and only supplies the data. loadFirst asks
 * userAgreeusers from cursor "0", and loadNext continues from next, using "0" when next is null,
 * PAGE_SIZE users at a time.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.view.activity.chatting.MyFollowFragment;

/**
 * 赞过的人："0" 为赞过 TA 的人，"1" 为 TA 赞过的人；按页向服务端取，列表和点击同关注列表。
 */
public class ProfileUserAgreeFragment extends MyFollowFragment {
	static final int PAGE_SIZE = 20;

	public static ProfileUserAgreeFragment newInstance(String userId, String type) {
		ProfileUserAgreeFragment fragment = new ProfileUserAgreeFragment();
		fragment.setArguments(args(userId, type));
		return fragment;
	}

	@Override
	protected UserFollowMetaList loadFirst() throws Exception {
		return model().userAgreeusers(userId, type, "0", PAGE_SIZE);
	}

	@Override
	protected UserFollowMetaList loadNext() throws Exception {
		return model().userAgreeusers(userId, type, next == null ? "0" : next, PAGE_SIZE);
	}

	@Override
	protected boolean nextReturnsAll() {
		return false;
	}
}
