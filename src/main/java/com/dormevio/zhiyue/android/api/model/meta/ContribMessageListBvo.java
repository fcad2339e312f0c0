/*
 * One page of contribution messages: the message items, a string cursor named next, and a list of
 * users. Both lists are stored and handed back as the same references, so a caller that edits a
 * returned list edits this object.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ContribMessageListBvo implements Serializable {

	public ContribMessageListBvo() {
		super();
	}

	private List<ContribMessageBvo> items;
	private String next;
	private List<ContribUserBvo> users;

	public List<ContribMessageBvo> getItems() {
		return items;
	}

	public void setItems(List<ContribMessageBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public List<ContribUserBvo> getUsers() {
		return users;
	}

	public void setUsers(List<ContribUserBvo> users) {
		this.users = users;
	}
}
