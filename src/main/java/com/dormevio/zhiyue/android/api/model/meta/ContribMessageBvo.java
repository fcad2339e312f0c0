/*
 * Plain serializable holder for one message about a contributed post: the acting user, the post,
 * the comment involved and the comment it targets, plus a long time and an int type. Every field
 * keeps its Java default (null or 0) until its setter runs, and no method here checks, derives or
 * combines anything.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ContribMessageBvo implements Serializable {

	public ContribMessageBvo() {
		super();
	}

	private UserInfo actionUser;
	private CommentBvo comment;
	private ContribBvo post;
	private CommentBvo target;
	private long time;
	private int type;

	public UserInfo getActionUser() {
		return actionUser;
	}

	public void setActionUser(UserInfo actionUser) {
		this.actionUser = actionUser;
	}

	public CommentBvo getComment() {
		return comment;
	}

	public void setComment(CommentBvo comment) {
		this.comment = comment;
	}

	public ContribBvo getPost() {
		return post;
	}

	public void setPost(ContribBvo post) {
		this.post = post;
	}

	public CommentBvo getTarget() {
		return target;
	}

	public void setTarget(CommentBvo target) {
		this.target = target;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
