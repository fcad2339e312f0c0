/*
 * Serializable page of comments: hot and regular CommentBvo lists, a likes count, a next string, a
 * region name, a total, a list of users and a list of grab winners.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.io.Serializable;
import java.util.List;

public class CommentBvos implements Serializable {

	public CommentBvos() {
		super();
	}

	/**
	 * hot and items are separate lists; this class does not merge or compare them.
	 */
	private List<CommentBvo> hot;
	private List<CommentBvo> items;
	private int likes;
	private String next;
	private String regionName;
	/**
	 * Kept as a string, not an int, so it is never summed or compared here.
	 */
	private String total;
	/**
	 * A list of UserInfo, held apart from the author fields inside each CommentBvo.
	 */
	private List<UserInfo> users;
	private List<GrabWinnerMeta> winners;

	public List<CommentBvo> getHot() {
		return hot;
	}

	public void setHot(List<CommentBvo> hot) {
		this.hot = hot;
	}

	public List<CommentBvo> getItems() {
		return items;
	}

	public void setItems(List<CommentBvo> items) {
		this.items = items;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}
}
