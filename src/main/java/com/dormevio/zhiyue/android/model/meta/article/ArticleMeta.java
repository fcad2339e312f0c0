/*
 * Holds one article in package-private fields, which code in the same package may read or write
 * directly. They are filled either by the no-argument constructor plus setters or by the full
 * constructor; the shorter constructor forwards to the full one with defaults for the fields it
 * lacks. Many fields have only a getter and several have none. Setters exist only for id, itemId,
 * title, imageId, pin, status, agreeUsers and closed. isFull and isTradeClosed turn int flags into
 * booleans.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ArticleUrl;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.SellItem;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Article fields as the server sends them; Article adds body, stats, note and comments.
 */
public class ArticleMeta implements Serializable {

	String id;
	/**
	 * itemId is a separate field from id, with its own setter; nothing here derives one from the
	 * other.
	 */
	String itemId;
	String title;
	long articleTime;
	long updateTime;
	String url;
	String shareText;
	String sourceName;
	/**
	 * imageId, a single string with its own setter, is separate from imageIds; setImageId leaves
	 * the list untouched.
	 */
	String imageId;
	int showType;
	String shareUrl;
	int type;
	int href;
	int share;
	/**
	 * Read only through isFull; there is no getter for the raw int, so callers see only a
	 * yes-or-no answer.
	 */
	int full;
	int cmtAble;
	int likeAble;
	int action;
	int cat;
	String entity;
	int pin;
	int pinType;
	SellItem sellItem;
	UserInfo creator;
	int direct;
	String orgUrl;
	String clipId;
	/**
	 * Set by the constructor or setClosed and read only through isTradeClosed; no getter returns
	 * the raw value.
	 */
	int closed;
	ArticleCreatorInfo contact;
	CommentBvos cmts;
	String prefix;
	String cmtWords;
	String desc;
	long startTime;
	long endTime;
	/**
	 * remainSeconds has a getter and endSeconds has none. Both are stored exactly as the
	 * constructor receives them, with no link to startTime or endTime.
	 */
	long remainSeconds;
	long endSeconds;
	/**
	 * amount and fee have no accessors; only the full constructor or code in this package sets or
	 * reads them.
	 */
	int amount;
	int fee;
	int status;
	List<UserInfo> winners;
	int subscribed;
	List<String> imageIds;
	int read;
	int like;
	int commented;
	ArticleGrabRule rule;
	boolean win;
	String issueUrl;
	String canContribute;
	String contentShowType;
	long clientStartTime;
	long clientEndTime;
	/**
	 * starred and agreed are set only by the full constructor or package code; the shorter
	 * constructor always passes false for both.
	 */
	boolean starred;
	boolean agreed;
	/**
	 * The only list with a setter. It stores the caller's list itself, so later changes to that
	 * list show through getAgreeUsers.
	 */
	List<AgreeUser> agreeUsers;
	int shared;
	int times;
	int requireShare;
	int extraTimes;
	String owner;
	List<Integer> wins;
	int remainTimes;
	String shareTitle;
	int shareExtScore;
	String shareExtScoreText;
	ArticleUrl urls;
	String weiboShareText;
	String summary;
	List<ArticleRecommend> recommends;
	List<GrabWinnerFloorMeta> bonus;
	/**
	 * No getter; set only through the full constructor, to which the shorter one passes null.
	 */
	GrabShareMeta shareInfo;
	SubjectArticleInfo subjectInfo;
	String address;

	/**
	 * Leaves every field at its default, 0, false or null, so the setters or same-package code
	 * must fill what is needed.
	 */
	public ArticleMeta() {
	}

	/**
	 * Takes every field except starred, agreed, agreeUsers, shareExtScore, shareExtScoreText,
	 * urls, weiboShareText, recommends, bonus, shareInfo, subjectInfo and address. It forwards to
	 * the full constructor with false, false and null for the first three, 0 for shareExtScore and
	 * null for the remaining eight; summary is passed through in its own slot.
	 */
	public ArticleMeta(String id, String itemId, String title, long articleTime, long updateTime, String url, String shareText, String sourceName, String imageId, int showType, String shareUrl, int type, int href, int share, int full, int cmtAble, int likeAble, int action, int cat, String entity, int pin, int pinType, SellItem sellItem, UserInfo creator, int direct, String orgUrl, String clipId, int closed, ArticleCreatorInfo contact, CommentBvos cmts, String prefix, String cmtWords, String desc, long startTime, long endTime, long remainSeconds, long endSeconds, int amount, int fee, int status, List<UserInfo> winners, int subscribed, List<String> imageIds, int read, int like, int commented, ArticleGrabRule rule, boolean win, String issueUrl, String canContribute, String contentShowType, long clientStartTime, long clientEndTime, int shared, int times, int requireShare, int extraTimes, String owner, List<Integer> wins, int remainTimes, String shareTitle, String summary) {
		// The argument order must match the full constructor exactly. Many neighbours share a
		// type, so a swapped pair such as startTime and endTime, or type and href, still compiles
		// and silently lands in the wrong field.
		this(id, itemId, title, articleTime, updateTime, url, shareText, sourceName, imageId, showType, shareUrl, type, href, share, full, cmtAble, likeAble, action, cat, entity, pin, pinType, sellItem, creator, direct, orgUrl, clipId, closed, contact, cmts, prefix, cmtWords, desc, startTime, endTime, remainSeconds, endSeconds, amount, fee, status, winners, subscribed, imageIds, read, like, commented, rule, win, issueUrl, canContribute, contentShowType, clientStartTime, clientEndTime, false, false, null, shared, times, requireShare, extraTimes, owner, wins, remainTimes, shareTitle, 0, null, null, null, summary, null, null, null, null, null);
	}

	/**
	 * Assigns each argument to its same-named field with no checks or copies. Lists and objects
	 * are kept by reference, and null is accepted for any of them.
	 */
	public ArticleMeta(String id, String itemId, String title, long articleTime, long updateTime, String url, String shareText, String sourceName, String imageId, int showType, String shareUrl, int type, int href, int share, int full, int cmtAble, int likeAble, int action, int cat, String entity, int pin, int pinType, SellItem sellItem, UserInfo creator, int direct, String orgUrl, String clipId, int closed, ArticleCreatorInfo contact, CommentBvos cmts, String prefix, String cmtWords, String desc, long startTime, long endTime, long remainSeconds, long endSeconds, int amount, int fee, int status, List<UserInfo> winners, int subscribed, List<String> imageIds, int read, int like, int commented, ArticleGrabRule rule, boolean win, String issueUrl, String canContribute, String contentShowType, long clientStartTime, long clientEndTime, boolean starred, boolean agreed, List<AgreeUser> agreeUsers, int shared, int times, int requireShare, int extraTimes, String owner, List<Integer> wins, int remainTimes, String shareTitle, int shareExtScore, String shareExtScoreText, ArticleUrl urls, String weiboShareText, String summary, List<ArticleRecommend> recommends, List<GrabWinnerFloorMeta> bonus, GrabShareMeta shareInfo, SubjectArticleInfo subjectInfo, String address) {
		this.id = id;
		this.itemId = itemId;
		this.title = title;
		this.articleTime = articleTime;
		this.updateTime = updateTime;
		this.url = url;
		this.shareText = shareText;
		this.sourceName = sourceName;
		this.imageId = imageId;
		this.showType = showType;
		this.shareUrl = shareUrl;
		this.type = type;
		this.href = href;
		this.share = share;
		this.full = full;
		this.cmtAble = cmtAble;
		this.likeAble = likeAble;
		this.action = action;
		this.cat = cat;
		this.entity = entity;
		this.pin = pin;
		this.pinType = pinType;
		this.sellItem = sellItem;
		this.creator = creator;
		this.direct = direct;
		this.orgUrl = orgUrl;
		this.clipId = clipId;
		this.closed = closed;
		this.contact = contact;
		this.cmts = cmts;
		this.prefix = prefix;
		this.cmtWords = cmtWords;
		this.desc = desc;
		this.startTime = startTime;
		this.endTime = endTime;
		this.remainSeconds = remainSeconds;
		this.endSeconds = endSeconds;
		this.amount = amount;
		this.fee = fee;
		this.status = status;
		this.winners = winners;
		this.subscribed = subscribed;
		this.imageIds = imageIds;
		this.read = read;
		this.like = like;
		this.commented = commented;
		this.rule = rule;
		this.win = win;
		this.issueUrl = issueUrl;
		this.canContribute = canContribute;
		this.contentShowType = contentShowType;
		this.clientStartTime = clientStartTime;
		this.clientEndTime = clientEndTime;
		this.starred = starred;
		this.agreed = agreed;
		this.agreeUsers = agreeUsers;
		this.shared = shared;
		this.times = times;
		this.requireShare = requireShare;
		this.extraTimes = extraTimes;
		this.owner = owner;
		this.wins = wins;
		this.remainTimes = remainTimes;
		this.shareTitle = shareTitle;
		this.shareExtScore = shareExtScore;
		this.shareExtScoreText = shareExtScoreText;
		this.urls = urls;
		this.weiboShareText = weiboShareText;
		this.summary = summary;
		this.recommends = recommends;
		this.bonus = bonus;
		this.shareInfo = shareInfo;
		this.subjectInfo = subjectInfo;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getShareText() {
		return shareText;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getUrl() {
		return url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public int getType() {
		return type;
	}

	public int getHref() {
		return href;
	}

	public int getShare() {
		return share;
	}

	public int getCmtAble() {
		return cmtAble;
	}

	public int getLikeAble() {
		return likeAble;
	}

	public int getAction() {
		return action;
	}

	public int getCat() {
		return cat;
	}

	public String getEntity() {
		return entity;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public int getPinType() {
		return pinType;
	}

	public SellItem getSellItem() {
		return sellItem;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public int getDirect() {
		return direct;
	}

	public String getOrgUrl() {
		return orgUrl;
	}

	public String getClipId() {
		return clipId;
	}

	public ArticleCreatorInfo getContact() {
		return contact;
	}

	public CommentBvos getCmts() {
		return cmts;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getCmtWords() {
		return cmtWords;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getRemainSeconds() {
		return remainSeconds;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes this article's
	 * winners.
	 */
	public List<UserInfo> getWinners() {
		return winners;
	}

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

	public int getShared() {
		return shared;
	}

	public int getRequireShare() {
		return requireShare;
	}

	public int getExtraTimes() {
		return extraTimes;
	}

	public String getOwner() {
		return owner;
	}

	public int getRemainTimes() {
		return remainTimes;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public int getShareExtScore() {
		return shareExtScore;
	}

	public String getShareExtScoreText() {
		return shareExtScoreText;
	}

	public ArticleUrl getUrls() {
		return urls;
	}

	public String getWeiboShareText() {
		return weiboShareText;
	}

	public String getSummary() {
		return summary;
	}

	public List<ArticleRecommend> getRecommends() {
		return recommends;
	}

	public List<GrabWinnerFloorMeta> getBonus() {
		return bonus;
	}

	public SubjectArticleInfo getSubjectInfo() {
		return subjectInfo;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * A full value of 1 gives true; 0, 2 or any other value gives false.
	 */
	public boolean isFull() {
		return full == 1;
	}

	/**
	 * Only a closed value of exactly 1 counts as closed, as in ArticleBvo.
	 */
	public boolean isTradeClosed() {
		return closed == 1;
	}

	/**
	 * Any int is accepted, but isTradeClosed reports true only for exactly 1; setClosed(2), for
	 * example, still makes it return false.
	 */
	public void setClosed(int closed) {
		this.closed = closed;
	}
}
