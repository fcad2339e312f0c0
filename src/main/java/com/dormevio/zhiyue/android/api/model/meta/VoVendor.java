/*
 * Serializable description of an outside account vendor: names, icon, id, urls, a binded flag, an
 * expiry in seconds and a nested Key holding token and secret strings. The outer class and Key are
 * plain holders: each getter returns what the matching setter stored, with no checks or
 * conversions. Key is a static nested class, so it can be built and serialized without a VoVendor.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoVendor implements Serializable {

	public VoVendor() {
		super();
	}

	private String bindName;
	private boolean binded;
	/**
	 * Stored as given; no method here turns it into a point in time or counts it down.
	 */
	private long expiredInSeconds;
	private String icon;
	private String id;
	/**
	 * Held by reference and null until setKey runs, so reading getKey().getToken() needs a null
	 * check.
	 */
	private Key key;
	private String name;
	private String url;
	private String weiboUrl;

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public boolean isBinded() {
		return binded;
	}

	public void setBinded(boolean binded) {
		this.binded = binded;
	}

	public long getExpiredInSeconds() {
		return expiredInSeconds;
	}

	public void setExpiredInSeconds(long expiredInSeconds) {
		this.expiredInSeconds = expiredInSeconds;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWeiboUrl() {
		return weiboUrl;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	/**
	 * The vendor's app key pair; the secret is stored encoded with the token as its key.
	 */
	public static class Key implements Serializable {
		/**
		 * Both strings are null until set and are stored as given; Key adds no checks or
		 * conversions of its own.
		 */
		private String token;
		private String secret;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getSecret() {
			return secret;
		}

		public void setSecret(String secret) {
			this.secret = secret;
		}
	}
}
