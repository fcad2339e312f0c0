/*
 * Holds one page of group metadata with its next cursor, and finds or updates groups by id.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.List;

public class GroupMetas {

	List<GroupMeta> items;
	String next;

	public GroupMetas() {

	}

	public List<GroupMeta> getItems() {
		return items;
	}

	public void setItems(List<GroupMeta> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public GroupMeta find(String groupId) {
		// Returns the first match; items must be set before calling.
		for (GroupMeta t : this.items) {
			if (t.getId().equals(groupId)) {
				return t;
			}
		}
		return null;
	}

	public void updateVisible(String groupId, int visible, int push, int apply) {
		// Unlike find, this updates every item with this id, not just the first.
		for (GroupMeta t : this.items) {
			if (t.getId().equals(groupId)) {
				t.setVisible(visible);
				t.setPush(push);
				t.setApply(apply);
			}
		}
	}
	
}
