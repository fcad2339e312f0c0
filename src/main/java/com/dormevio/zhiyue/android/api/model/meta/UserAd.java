/*
 * Serializable ad shown for a user, with a title, content text, an image, a phone string, a url
 * and an int urlType. Nothing here checks that url or phone is filled in for a given urlType.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class UserAd implements Serializable {

	public UserAd() {
		super();
	}

	private String content;
	private String image;
	private String phone;
	private String title;
	private String url;
	/**
	 * Holds a URLType ordinal; the default 0 matches NOURL.
	 */
	private int urlType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	/**
	 * What an ad links to; the ordinal is the urlType sent and received.
	 */
	public enum URLType {
		/**
		 * Declaration order fixes the ordinals, NOURL 0, URL 1 and ARTICLEID 2, so reordering the
		 * constants or inserting one changes what every stored urlType means.
		 */
		NOURL, URL, ARTICLEID
	}
}
