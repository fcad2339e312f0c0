/*
 * Renders a plain like: after the base binding it replaces the content with a fixed like label
 * and, when a like record exists, shows its time.
 */
package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;

public class AgreeViewHolder extends CommentViewHolder {

	public AgreeViewHolder(View view) {
		super(view);
	}

	@Override
	public void setData(Context ctx, MixFeedItemBvo data, User user) {
		super.setData(ctx, data, user);

		tv_comment_content.setText("赞");
		MixFeedItemBvo.Agree agree = data.getAgree();
		// Without a like record, the time view is left untouched.
		if(agree != null) {
			tv_CreateTime.setText(DateUtils.friendDate(agree.getCreateTime()));
		}
	}
}
