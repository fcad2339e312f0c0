/*
 * Holds a hot recommendation read from the server: a title, how many articles it covers and the id
 * of its sender.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;

public class HotRecommend implements Serializable {

	String title;
	int articleCnt;
	String sendUserId;

	public String getTitle() {
		return title;
	}

	public int getArticleCnt() {
		return articleCnt;
	}

	public String getSendUserId() {
		return sendUserId;
	}
}
