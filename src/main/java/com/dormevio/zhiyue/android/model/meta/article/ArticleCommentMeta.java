/*
 * Serializable record of six fields: two ids, a name, a creation time, text and provider. Each has
 * a getter and setter that store and return the value unchanged; no method checks, links or
 * converts them.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * A weibo comment quoted in an article body.
 */
public class ArticleCommentMeta implements Serializable {

	String id;
	String weiboId;
	String weiboName;
	/**
	 * A long that stays 0 until set; no method here converts it to a date or checks its unit.
	 */
	long createAt;
	String text;
	String provider;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
