/*
 * Serializable set of five user counters, agrees, comments, followers, follows and posts, each an
 * int that starts at 0. The setters store values as given with no range check, so a negative count
 * passes through unchanged.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoUserStat implements Serializable {

	public VoUserStat() {
		super();
	}

	private int agrees;
	private int comments;
	private int followers;
	private int follows;
	private int posts;

	public int getAgrees() {
		return agrees;
	}

	public void setAgrees(int agrees) {
		this.agrees = agrees;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getPosts() {
		return posts;
	}

	public void setPosts(int posts) {
		this.posts = posts;
	}
}
