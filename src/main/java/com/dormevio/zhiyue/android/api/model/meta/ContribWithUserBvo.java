/*
 * Holds a page of ContribBvo entries along with their users, a MyFeedback count object and a next
 * string. getCreaterMap indexes the users by id so that callers can look them up.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.HashMap;
import java.util.List;

public class ContribWithUserBvo {
	private MyFeedback counts;

	private String next;

	private List<UserInfo> users;

	private List<ContribBvo> contribs;
	
	/**
	 * Builds a fresh map on every call, keyed by getUserId. If two users share an id, the later
	 * one in the list replaces the earlier one. A null users list gives an empty map, never null.
	 */
	public HashMap<String, UserInfo> getCreaterMap() {
		HashMap<String, UserInfo> userMap = null;
		if (users != null) {
			userMap = new HashMap<String, UserInfo>(users.size());
			for (UserInfo uinfo : users) {
				userMap.put(uinfo.getUserId(), uinfo);
			}
		} else {
			userMap = new HashMap<String, UserInfo>(0);
		}
		return userMap;
	}
	
	public MyFeedback getCounts() {
		return counts;
	}

	public void setCounts(MyFeedback counts) {
		this.counts = counts;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public List<ContribBvo> getContribs() {
		return contribs;
	}

	public void setContribs(List<ContribBvo> contribs) {
		this.contribs = contribs;
	}
}
