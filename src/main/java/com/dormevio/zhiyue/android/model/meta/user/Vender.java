/*
 * Copies a VoVendor into a subclass that adds an SNS-space flag and records its own creation time
 * in seconds. isBinded narrows the inherited binding: a vendor with the SINA_WEIBO_TAG id counts
 * as unbound once expiredInSeconds have passed since this object was built. isOriginalBinded
 * returns the inherited value unchanged.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

public class Vender extends VoVendor {
	public Vender(VoVendor target) {
		this.setId(target.getId());
		this.setName(target.getName());
		this.setIcon(target.getIcon());
		this.setUrl(target.getUrl());
		this.setBindName(target.getBindName());
		this.setBinded(target.isBinded());
		this.setWeiboUrl(target.getWeiboUrl());
		this.setExpiredInSeconds(target.getExpiredInSeconds());
		this.setKey(target.getKey());
	}

	boolean isSnsSpaceForbade = false;

	public boolean isSnsSpaceForbade() {
		return isSnsSpaceForbade;
	}

	public void setSnsSpaceForbade(boolean isSnsSpaceForbade) {
		this.isSnsSpaceForbade = isSnsSpaceForbade;
	}

	/**
	 * Only the SINA_WEIBO_TAG, TENGXUN_WEIBO_TAG and RENREN_TAG ids are supported; QQ_TAG,
	 * WEIXIN_TAG and null give false.
	 */
	public static boolean supportedVender(String vendorId) {
		return vendorId != null && (SINA_WEIBO_TAG.equals(vendorId) || TENGXUN_WEIBO_TAG.equals(vendorId) || RENREN_TAG.equals(vendorId));
	}

	public boolean needCookie() {
		return needCookie(getId());
	}

	/**
	 * True for every id except SINA_WEIBO_TAG, null included.
	 */
	public static boolean needCookie(String vender) {
		return !SINA_WEIBO_TAG.equals(vender);
	}

	public static String SINA_WEIBO_TAG = "11";
	public static String TENGXUN_WEIBO_TAG = "12";
	public static String QQ_TAG = "15";
	public static String RENREN_TAG = "14";
	public static String WEIXIN_TAG = "16";
	/**
	 * Set when this object is built, not copied from the source, so expiry is measured from
	 * construction.
	 */
	private final long createTime = System.currentTimeMillis() / 1000;

	public long getCreateTime() {
		return createTime;
	}

	@Override
	public boolean isBinded() {
		if (super.isBinded()) {
			// getId() must be non-null once the inherited flag is true.
			if (getId().equals(SINA_WEIBO_TAG) && expired()) {
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isOriginalBinded() {
		return super.isBinded();
	}

	public boolean expired() {
		return getExpiredInSeconds() != -1 && (System.currentTimeMillis() / 1000 - createTime) > getExpiredInSeconds();
	}
}
