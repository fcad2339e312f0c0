package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * New posts from friends: how many, by how many users, and their avatars.
 */
public class UserDynamic implements Serializable {

	/**
	 * No setters. The counts default to 0 and avatars stays null when not filled.
	 */
	int articleCount;
	int userCount;
	List<String> avatars;

	public int getArticleCount() {
		return articleCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public List<String> getAvatars() {
		return avatars;
	}
}
