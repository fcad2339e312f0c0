/*
 * Serializable bundle of share data: a title, a description, an image string and a url, plus a
 * second description string, weiboDesc, kept apart from desc. Nothing here falls back from one
 * description to the other or checks that the url is well formed.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class SocialShare implements Serializable {

	public SocialShare() {
		super();
	}

	private String desc;
	private String image;
	private String title;
	private String url;
	private String weiboDesc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWeiboDesc() {
		return weiboDesc;
	}

	public void setWeiboDesc(String weiboDesc) {
		this.weiboDesc = weiboDesc;
	}
}
