/*
 * Renders a feed item where a comment was liked, after the base CommentViewHolder binding. It
 * builds a line naming the comment's author and quoting its text with picture and audio parts,
 * colours the @name and the quoted part differently, and shows the like's time.
 */
package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class AgreeCommentViewHolder extends CommentViewHolder {

	public AgreeCommentViewHolder(View view) {
		super(view);
	}

	@Override
	public void setData(Context ctx, MixFeedItemBvo data, User user) {
		super.setData(ctx, data, user);

		CommentBvo comment = data.getComment();
		String repliedText = "";
		if (null != comment && !comment.isDeleted()) {
			// Blank text adds no quotes, but picture and audio parts are still appended.
			String commentText = StringUtils.isNotBlank(comment.getText()) ? "\"" + comment.getText() + "\"" : "";
			repliedText = commentText + setCommentPics(comment) + setCommentAudios(comment);
		} else {
			// A missing or deleted comment shows a fixed placeholder instead.
			repliedText = "(原回复已删除)";
		}
		String commentator = "";
		if (null != comment && StringUtils.isNotBlank(comment.getName())) {
			commentator = comment.getName();
		}
		String agreeCommentText = String.format("赞了 @%1$s的评论 %2$s", commentator, repliedText);

		SpannableStringBuilder builder = new SpannableStringBuilder(agreeCommentText);
		// The prefix before @ is three characters, so the span starts at index 3 and ends at 4 +
		// name length. For a 3-letter name the span is [3, 7), and the quoted part begins at 8 + 3
		// = 11.
		builder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.iOS7_d__district)), 3,
				4 + commentator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.iOS7_b__district)),
				8 + commentator.length(), agreeCommentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_comment_content.setText(builder);

		MixFeedItemBvo.Agree agree = data.getAgree();
		if (agree != null) {
			tv_CreateTime.setText(DateUtils.friendDate(agree.getCreateTime()));
			tv_CreateTime.setVisibility(View.VISIBLE);
		} else {
			// Hidden when there is no like record.
			tv_CreateTime.setVisibility(View.GONE);
		}
	}
}
