/*
 * Mirrors the fields of AppResource with two differences. Headlines come as a list of
 * MixFeedItemBvo under hl. Splash width and height have setters and default to 0, not 640 by 1136.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class AppResourceBvo {

	String naviTitleImg;
	String splash;
	int splashTime;
	/**
	 * Both splash sizes stay 0 when unset, so code that reads them cannot rely on the AppResource
	 * defaults.
	 */
	int splashWidth;
	int splashHeight;
	List<MixFeedItemBvo> hl; // headlines/suggestions
	AdBvo ad;

	public String getNaviTitleImg() {
		return naviTitleImg;
	}

	public void setNaviTitleImg(String naviTitleImg) {
		this.naviTitleImg = naviTitleImg;
	}

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public int getSplashTime() {
		return splashTime;
	}

	public void setSplashTime(int splashTime) {
		this.splashTime = splashTime;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

	public void setSplashHeight(int splashHeight) {
		this.splashHeight = splashHeight;
	}

	public int getSplashWidth() {
		return splashWidth;
	}

	public void setSplashWidth(int splashWidth) {
		this.splashWidth = splashWidth;
	}

	public List<MixFeedItemBvo> getHl() {
		return hl;
	}

	public void setHl(List<MixFeedItemBvo> hl) {
		this.hl = hl;
	}

	public AdBvo getAd() {
		return ad;
	}

	public void setAd(AdBvo ad) {
		this.ad = ad;
	}

}
