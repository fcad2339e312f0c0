package com.dormevio.zhiyue.android.view.activity.community.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;

/**
 * The likes of one post folded into one message: how many, the post and its text, and the time
 * of the newest like.
 */
public class ContribLikeMessage {

	private int num;
	private String postId;
	private String text;
	private long time;
	private ContribBvo post;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public ContribBvo getPost() {
		return post;
	}

	public void setPost(ContribBvo post) {
		this.post = post;
	}
}
