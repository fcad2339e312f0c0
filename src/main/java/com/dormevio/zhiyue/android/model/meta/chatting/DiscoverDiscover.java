package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

/**
 * The discover page: user categories with some of their users, then groups.
 */
public class DiscoverDiscover implements Serializable {

	/**
	 * Both lists are null until set; nothing here defaults them to empty.
	 */
	List<DiscoverTypeWithUsers> groupWithUsers;
	List<GroupMeta> groups;

	public List<DiscoverTypeWithUsers> getGroupWithUsers() {
		return groupWithUsers;
	}

	public List<GroupMeta> getGroups() {
		return groups;
	}
}
