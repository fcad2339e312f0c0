/*
 * Article extends ArticleMeta with the parts a full article view uses: body content, stats, note,
 * comment list, user stat, ad, second-hand data and share text. Different loads can fill different
 * parts, and merger copies each non-null part of another Article over this one, so the object
 * keeps the newest data from every source. Image lookups go through the content's image map. The
 * price and like-count getters return -1 or 0 when the part behind them is missing.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.Ad;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ArticleUrl;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.RelatedArticleList;
import com.dormevio.zhiyue.android.api.model.meta.SellItem;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Article extends ArticleMeta implements Serializable {
	int tradeType;
	String creater;// 文章创建者
	List<RelatedArticleList> related;
	Map<String, User> users;
	/**
	 * Defaults to false, and only setClientContribItem changes it.
	 */
	boolean isClientContribItem = false;
	Ad ad;
	/**
	 * Per-user state for this article; merger merges it in place instead of replacing it.
	 */
	UserStat userStat;

	// 用于正文展示
	ArticleContent content;

	/**
	 * Holds the like count; merger replaces it whenever the other article has one.
	 */
	ArticleStat stat;

	// Note使用
	ArticleNote note;

	// 用于评论列表展示
	List<ArticleComment> comment;

    // 二手物品
    ArticleBvo.SecondHand secondHand;

    // 社交分享文案
	SocialShare socialShare;

	public Article() {
	}

    /**
     * Short constructor that passes the meta fields to ArticleMeta, starts an empty comment list
     * so getComment is non-null until it is replaced, and keeps ad. secondHand and socialShare
     * stay null here, so getSalePrice returns -1.
     */
    public Article(String id, String itemId, String title, long articleTime, long updateTime,
                   String url, String shareText, String sourceName, String imageId,
                   int showType, String shareUrl, int type, int href,
                   int share, int full, int cmtAble, int likeAble, int action, int cat,
                   String entity, int pin, int pinType, SellItem sellItem,
                   UserInfo creator, int direct, String orgUrl,
                   String clipId, Ad ad, int closed, ArticleCreatorInfo contact,
                   CommentBvos cmts, String prefix, String cmtWords, String desc,
                   long startTime, long endTime, long remainSeconds, long endSeconds, int amount,
                   int fee, int status, List<UserInfo> winners, int subscribed, List<String> imageIds,
                   int read, int like, int commented, ArticleGrabRule rule, boolean win, String issueUrl,
                   String canContribute, String contentShowType, long clientStartTime,
                   long clientEndTime, int shared, int times, int requireShare, int extraTimes, String owner, List<Integer> wins, int remainTimes, String shareTitle, String summary) {
	    super(id, itemId, title, articleTime, updateTime, url, shareText, sourceName, imageId, showType, shareUrl, type,
                href, share, full, cmtAble, likeAble, action, cat, entity, pin, pinType,
                sellItem, creator, direct, orgUrl, clipId, closed, contact, cmts, prefix,
                cmtWords, desc, startTime, endTime, remainSeconds, endSeconds, amount,
                fee, status, winners, subscribed, imageIds, read, like, commented, rule,
                win, issueUrl, canContribute, contentShowType, clientStartTime, clientEndTime,
                shared, times, requireShare, extraTimes, owner, wins, remainTimes, shareTitle, summary);
	    comment = new ArrayList<>(0);
		this.ad = ad;
	}

	/**
	 * Full constructor that does what the short one does and also passes starred, agreed, agree
	 * users, recommendations and share data to ArticleMeta. It is the only one that keeps
	 * secondHand and socialShare here.
	 */
	public Article(String id, String itemId, String title, long articleTime, long updateTime,
                   String url, String shareText, String sourceName, String imageId,
                   int showType, String shareUrl, int type, int href,
                   int share, int full, int cmtAble, int likeAble, int action, int cat,
                   String entity, int pin, int pinType, SellItem sellItem,
                   UserInfo creator, int direct, String orgUrl,
                   String clipId, Ad ad, int closed, ArticleCreatorInfo contact,
                   CommentBvos cmts, String prefix, String cmtWords, String desc,
                   long startTime, long endTime, long remainSeconds, long endSeconds, int amount,
                   int fee, int status, List<UserInfo> winners, int subscribed, List<String> imageIds,
                   int read, int like, int commented, ArticleGrabRule rule, boolean win, String issueUrl,
                   String canContribute, String contentShowType, long clientStartTime,
								   long clientEndTime, boolean starred, boolean agreed, List<AgreeUser> agreeUsers,
								   int shared, int times, int requireShare, int extraTimes, String owner, List<Integer> wins, int remainTimes, ArticleBvo.SecondHand secondHand, String shareTitle, int shareExtScore, String shareExtScoreText, ArticleUrl urls, String weiboShareText, String summary, List<ArticleRecommend> recommends, List<GrabWinnerFloorMeta> bonus, GrabShareMeta shareInfo, SubjectArticleInfo subjectInfo, String address, SocialShare socialShare) {
		super(id, itemId, title, articleTime, updateTime, url, shareText, sourceName, imageId, showType, shareUrl, type,
                href, share, full, cmtAble, likeAble, action, cat, entity, pin, pinType,
                sellItem, creator, direct, orgUrl, clipId, closed, contact, cmts, prefix,
                cmtWords, desc, startTime, endTime, remainSeconds, endSeconds, amount,
                fee, status, winners, subscribed, imageIds, read, like, commented, rule,
                win, issueUrl, canContribute, contentShowType, clientStartTime, clientEndTime,
                starred, agreed, agreeUsers, shared, times, requireShare, extraTimes, owner, wins, remainTimes, shareTitle, shareExtScore, shareExtScoreText, urls, weiboShareText, summary, recommends, bonus, shareInfo, subjectInfo, address);
		comment = new ArrayList<>(0);
		this.ad = ad;
        this.secondHand = secondHand;
		this.socialShare = socialShare;
	}

	//等于-1时代表非二手转让item
    public double getSalePrice() {
        // The sentinel depends only on secondHand being null, not on the price value.
        return secondHand == null ? -1 : secondHand.getSalePrice();
    }

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public Map<String, User> getUsers() {
		return users;
	}

	public void setUsers(Map<String, User> users) {
		this.users = users;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public List<RelatedArticleList> getRelated() {
		return related;
	}

	public void setRelated(List<RelatedArticleList> related) {
		this.related = related;
	}

	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public List<ArticleComment> getComment() {
		return comment;
	}

	/**
	 * Uses the image id held by ArticleMeta, so nothing is found until content with an image map
	 * is loaded.
	 */
	public ImageInfo getMainImageInfo() {
		return getImageInfo(getImageId());
	}

	/**
	 * Checks the id, then the content, then its image map, and returns null at the first missing
	 * one or when the map has no entry for the id. A list item without body content therefore gets
	 * null rather than an error.
	 */
	public ImageInfo getImageInfo(String imageId) {
		if (imageId != null) {
			if (content != null) {
				HashMap<String, ImageInfo> images = content.getImages();
				if (images != null) {
					return images.get(imageId);
				}
			}
		}
		return null;
	}
	/**
	 * 合并来源不同的文章信息，并且保留新的信息
	 * 
	 * @param otherArticle
	 */
	public void merger(Article otherArticle) {
		// Reads otherArticle's id here, so otherArticle must not be null.
		Log.d("Article", "merger article " + otherArticle.getId());
		// Each part is replaced only when the other article has it. A source whose stat is null
		// leaves the stat already held here intact, while parts present in both take the other
		// article's value.
		if (otherArticle.getContent() != null) {
			this.content = otherArticle.getContent();
		}
		if (otherArticle.getStat() != null) {
			this.stat = otherArticle.getStat();
		}
		if (otherArticle.getNote() != null) {
			this.note = otherArticle.getNote();
		}
		// The comment list is replaced whole rather than joined, even when the new list is empty
		// but non-null.
		if (otherArticle.getComment() != null) {
			this.comment = otherArticle.getComment();
		}
		if (otherArticle.getUserStat() != null) {
			// The user stat is the one part combined rather than replaced: with none held yet the
			// other object is adopted as is, otherwise its values are merged in through meger.
			if (this.userStat == null) {
				this.setUserStat(otherArticle.getUserStat());
			} else {
				this.userStat.meger(otherArticle.getUserStat());
			}
		}
		if (otherArticle.getAd() != null) {
			this.ad = otherArticle.getAd();
		}
	}

	/**
	 * Accepts null, which replaces the constructors' empty list, so getComment may then return
	 * null.
	 */
	public void setComment(List<ArticleComment> comment) {
		this.comment = comment;
	}

	public void setContent(ArticleContent content) {
		this.content = content;
	}

	public void setStat(ArticleStat stat) {
		this.stat = stat;
	}

	public void setNote(ArticleNote note) {
		this.note = note;
	}

	public int getLikeCount() {
		// Returns 0 while no stat has been loaded, so a count can be shown before stats arrive.
		return stat == null ? 0 : stat.getLikeCount();
	}

	public ArticleContent getContent() {
		return content;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public ArticleNote getNote() {
		return note;
	}

	public boolean isContentEmpty() {
		// True when no content is loaded or the content's isEmpty holds, meaning zero length and
		// blank original text.
		return getContent() == null || getContent().isEmpty();
	}

	public boolean isClientContribItem() {
		return isClientContribItem;
	}

	public void setClientContribItem(boolean clientContribItem) {
		isClientContribItem = clientContribItem;
	}

    public ArticleBvo.SecondHand getSecondHand() {
        return secondHand;
    }

    public void setSecondHand(ArticleBvo.SecondHand secondHand) {
        this.secondHand = secondHand;
    }

	public SocialShare getSocialShare() {
		return socialShare;
	}

	public void setSocialShare(SocialShare socialShare) {
		this.socialShare = socialShare;
	}
}
