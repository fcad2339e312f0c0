/*
 * Carries a friend-update notice as server data: the names of friends, counts of friends and
 * articles, and the date as a string.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;
import java.util.List;

/**
 * Friends who posted new articles since updateDate.
 */
public class FriendArticleUpdateMsg implements Serializable {

	/**
	 * One name per friend listed; nothing here ties its size to updateFriendCnt.
	 */
	List<String> name;
	int updateFriendCnt;
	int updateArticleCnt;
	String updateDate;

	public List<String> getName() {
		return name;
	}

	public int getUpdateFriendCnt() {
		return updateFriendCnt;
	}

	public int getUpdateArticleCnt() {
		return updateArticleCnt;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
