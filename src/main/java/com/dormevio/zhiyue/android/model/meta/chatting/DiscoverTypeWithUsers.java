/*
 * One discover category: its id, its name and the users listed under it, all read-only here.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;

import java.io.Serializable;
import java.util.List;

public class DiscoverTypeWithUsers implements Serializable {

	String id;
	String name;
	List<VoUserMe> users;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<VoUserMe> getUsers() {
		return users;
	}
}
