/*
 * Holds app resources: the navigation title image, the splash image, splash time and size,
 * headlines and an ad. Splash width and height start at 640 by 1136 and have no setters, so
 * through this class they stay at those defaults.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class AppResource {

	String naviTitleImg;
	String splash;
	int splashTime;
	int splashWidth = DEFAULT_SPLASH_WIDTH;
	int splashHeight = DEFAULT_SPLASH_HEIGHT;
	List<HeadLine> headLines;
	AdBvo ad;

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<HeadLine> headLines) {
		this.headLines = headLines;
	}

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

	public int getSplashWidth() {
		return splashWidth;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

	public AdBvo getAd() {
		return ad;
	}

	public void setAd(AdBvo ad) {
		this.ad = ad;
	}

	/**
	 * Static constants, so the field initialisers above can use them even though they are declared
	 * later.
	 */
	public static final int DEFAULT_SPLASH_HEIGHT = 1136;
	public static final int DEFAULT_SPLASH_WIDTH = 640;

}
