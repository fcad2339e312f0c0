/*
 * Serializable page of chat data: a message list with string cursors for both directions, next and
 * prev, plus a list of chatting tasks and two lists of discover types, groups and types. Every
 * list is stored and returned as the same reference and can be null. Because each MpMessageBvo can
 * hold another MpMessageListBvo, a page can be nested inside a message.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;

import java.io.Serializable;
import java.util.List;

public class MpMessageListBvo implements Serializable {

	public MpMessageListBvo() {
		super();
	}

	private List<DiscoverType> groups;
	private List<MpMessageBvo> messages;
	private String next;
	private String prev;
	private List<ChattingTask> tasks;
	private List<DiscoverType> types;

	public List<DiscoverType> getGroups() {
		return groups;
	}

	public void setGroups(List<DiscoverType> groups) {
		this.groups = groups;
	}

	public List<MpMessageBvo> getMessages() {
		return messages;
	}

	public void setMessages(List<MpMessageBvo> messages) {
		this.messages = messages;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getPrev() {
		return prev;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public List<ChattingTask> getTasks() {
		return tasks;
	}

	public void setTasks(List<ChattingTask> tasks) {
		this.tasks = tasks;
	}

	public List<DiscoverType> getTypes() {
		return types;
	}

	public void setTypes(List<DiscoverType> types) {
		this.types = types;
	}
}
