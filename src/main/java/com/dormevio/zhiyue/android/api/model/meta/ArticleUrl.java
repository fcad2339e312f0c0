/*
 * Serializable bean with one field, shareExtScore, kept as a string; ClipItemPage holds one as its
 * url.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ArticleUrl implements Serializable {

	public ArticleUrl() {
		super();
	}

	private String shareExtScore;

	public String getShareExtScore() {
		return shareExtScore;
	}

	public void setShareExtScore(String shareExtScore) {
		this.shareExtScore = shareExtScore;
	}
}
