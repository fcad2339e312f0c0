/*
 * Serializable set of six int counters, shared by ArticleImageBvo, ArticleRecommend and
 * ContribBvo. Each counter starts at 0 and is stored as given, with no range checks.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ArticleStatBvo implements Serializable {

	public ArticleStatBvo() {
		super();
	}

	/**
	 * agrees and likes are separate counters; nothing here keeps them in step.
	 */
	private int agrees;
	private int comments;
	private int likes;
	private int shares;
	/**
	 * An int like the other counters, 0 when unset.
	 */
	private int subscribe;
	private int views;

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

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}
}
