/*
 * Holds two group lists, the user's own groups and recommended ones, each read through its getter.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;
import java.util.List;

public class DiscoverMyGroups implements Serializable {

	List<GroupMeta> myGroup;
	List<GroupMeta> recommendGroup;

	public List<GroupMeta> getMyGroup() {
		return myGroup;
	}

	public List<GroupMeta> getRecommendGroup() {
		return recommendGroup;
	}
}
