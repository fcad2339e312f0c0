/*
 * Plain holder for the views of one like row and the like message it was built for; the adapter
 * fills it on each bind and stores it as the row's tag.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.widget.TextView;

public class ContribLikeMessageViewHolder {
	/**
	 * 赞字样及个数
	 */
	private TextView like;
	/**
	 * 被赞文章的文字
	 */
	private TextView post;
	/**
	 * 时间
	 */
	private TextView borderTime;

	/**
	 * Shows the image count when the liked post has no text, and is hidden otherwise.
	 */
	private TextView type;

	private ContribLikeMessage msgLike;

	public TextView getLike() {
		return like;
	}

	public void setLike(TextView like) {
		this.like = like;
	}

	public TextView getPost() {
		return post;
	}

	public void setPost(TextView post) {
		this.post = post;
	}

	public TextView getBorderTime() {
		return borderTime;
	}

	public void setBorderTime(TextView borderTime) {
		this.borderTime = borderTime;
	}

	public ContribLikeMessage getMsgLike() {
		return msgLike;
	}

	public void setMsgLike(ContribLikeMessage msgLike) {
		this.msgLike = msgLike;
	}

	public TextView getType() {
		return type;
	}

	public void setType(TextView type) {
		this.type = type;
	}

}
