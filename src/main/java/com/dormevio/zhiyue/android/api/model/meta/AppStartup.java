/*
 * Groups many values in one object: a token, a result code and message, resources, counts, the
 * current user, contributions, build parameters, an auth value and a VIP expiry, version, columns,
 * feed, cover, CSS, settings, score rules, mixed feed items, pay items and a digest. It only
 * stores these; each field has a plain getter and setter, and nothing is checked or derived here.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

public class AppStartup {

	String token;
	/**
	 * result is 0 and message is null when they are not set.
	 */
	int result;
	String message;
	/**
	 * Uses the AppResourceBvo form, whose splash size defaults to 0 rather than the 640 by 1136 of
	 * AppResource.
	 */
	AppResourceBvo resources;
	/**
	 * An AppCounts, so its time and ctime stamps can be compared with another AppCounts through
	 * clipModified and cClipModified.
	 */
	AppCounts counts;
	VoUserMe user;
	ContribWithUserBvo contrib;
	BuildParam buildParam;

	/**
	 * auth and vipExpTime default to 0 when not set.
	 */
	int auth;
	long vipExpTime;

	AppVersion version;
	/**
	 * columns, scoreRules and pay are lists that stay null when not set.
	 */
	List<ClipMeta> columns;

	VoUserFeeds feed;
	CoverBvo cover;
	VoCss css;
	VoSetting setting;
	List<ScoreRuleItem> scoreRules;
	MixFeedBvo items;
	List<AppPayItem> pay;
	String digest;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBuildParam(BuildParam buildParam) {
		this.buildParam = buildParam;
	}

	public AppResourceBvo getResources() {
		return resources;
	}

	public void setResources(AppResourceBvo resources) {
		this.resources = resources;
	}

	public AppCounts getCounts() {
		return counts;
	}

	public void setCounts(AppCounts counts) {
		this.counts = counts;
	}

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public ContribWithUserBvo getContrib() {
		return contrib;
	}

	public void setContrib(ContribWithUserBvo contrib) {
		this.contrib = contrib;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public long getVipExpTime() {
		return vipExpTime;
	}

	public void setVipExpTime(long vipExpTime) {
		this.vipExpTime = vipExpTime;
	}

	public AppVersion getVersion() {
		return version;
	}

	public void setVersion(AppVersion version) {
		this.version = version;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<ClipMeta> columns) {
		this.columns = columns;
	}

	public VoUserFeeds getFeed() {
		return feed;
	}

	public void setFeed(VoUserFeeds feed) {
		this.feed = feed;
	}

	public CoverBvo getCover() {
		return cover;
	}

	public void setCover(CoverBvo cover) {
		this.cover = cover;
	}

	public VoCss getCss() {
		return css;
	}

	public void setCss(VoCss css) {
		this.css = css;
	}

	public VoSetting getSetting() {
		return setting;
	}

	public void setSetting(VoSetting setting) {
		this.setting = setting;
	}

	public List<ScoreRuleItem> getScoreRules() {
		return scoreRules;
	}

	public void setScoreRules(List<ScoreRuleItem> scoreRules) {
		this.scoreRules = scoreRules;
	}

	public MixFeedBvo getItems() {
		return items;
	}

	public void setItems(MixFeedBvo items) {
		this.items = items;
	}

	public List<AppPayItem> getPay() {
		return pay;
	}

	public void setPay(List<AppPayItem> pay) {
		this.pay = pay;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

}
