/*
 * Represents one user notification. Its int type selects a MessageType by ordinal, and it carries
 * payload fields for audio, article, user, comment, contribution, order, coupon, recommendation
 * and subject data. getEnumType turns the raw code into the enum and clamps codes that are too
 * high, and isItemIdValid checks that itemId parses to a positive number.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderMessageMeta;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

public class Message {
	/**
	 * Constants are matched to the int type field by ordinal, so inserting or reordering one
	 * shifts every later mapping; max_invalid must stay last because getEnumType uses its ordinal
	 * as the limit for valid codes.
	 */
	public static enum MessageType {
		system, follow, like, comment, placed_order, confirmed_order, group_product_notice, comment_like, article_like, // 8
		sign_in, push, subject_article_like, subject_article_comment, subject_article_comment_like, subject_article_comment_comment, subject_update, follower_article_update, app_recommend,// 17
		max_invalid
	}

	/**
	 * Lightweight read-only reference to an article by name and id.
	 */
	public static class Article {
		String name;
		String id;

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Voice clip attached to a message, with an id, a seconds count and text, all read-only here.
	 */
	public static class Audio {
		String id;
		int seconds;
		String text;

		public String getId() {
			return id;
		}

		public int getSeconds() {
			return seconds;
		}

		public String getText() {
			return text;
		}

	}

	String id;
	String userId;
	/**
	 * Raw type code; read it through getEnumType to get the MessageType.
	 */
	int type;
	String msg;
	long time;
	Audio audio;
	Article article;
	VoUserMe user;
	CommentBvo comment;
	ContribBvo contrib;
	long cmtId;
	long contribId;
	int status;
	OrderMessageMeta order;
	CouponItemMeta coupon;
	HotRecommend hotRecommend;
	FriendArticleUpdateMsg friendArticleUpdate;
	SubjectUpdateMsg subjectUpdate;
	SubjectArticleInfo subjectInfo;

	String itemId;
	String appId;
	/**
	 * images is a single String, not a list, and this class does not parse it.
	 */
	String images;

	public MessageType getEnumType() {
		// Codes at or above max_invalid's ordinal (18), such as 18 or 40, map to max_invalid
		// instead of indexing past values(); a code of 5 maps to confirmed_order.
		if (type >= MessageType.max_invalid.ordinal()) {
			return MessageType.max_invalid;
		}

		return MessageType.values()[type];
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public CommentBvo getComment() {
		return comment;
	}

	public void setComment(CommentBvo comment) {
		this.comment = comment;
	}

	public ContribBvo getContrib() {
		return contrib;
	}

	public void setContrib(ContribBvo contrib) {
		this.contrib = contrib;
	}

	public OrderMessageMeta getOrder() {
		return order;
	}

	public void setOrder(OrderMessageMeta order) {
		this.order = order;
	}

	public CouponItemMeta getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponItemMeta coupon) {
		this.coupon = coupon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCmtId() {
		return cmtId;
	}

	public void setCmtId(long cmtId) {
		this.cmtId = cmtId;
	}

	public long getContribId() {
		return contribId;
	}

	public void setContribId(long contribId) {
		this.contribId = contribId;
	}

	public String getItemId() {
		return itemId;
	}

	/**
	 * Parses itemId as a double and counts it valid only when it is above zero. "12" and "0.5"
	 * pass, while "0" and "-3" fail. A null or non-numeric itemId throws inside the try, so the
	 * value stays 0 and the check fails too.
	 */
	public boolean isItemIdValid() {
		double dItemId = 0f;
		try {
			dItemId = Double.valueOf(itemId);
		} catch (Exception e) {

		}
		return dItemId > 0f;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public HotRecommend getHotRecommend() {
		return hotRecommend;
	}

	public void setHotRecommend(HotRecommend hotRecommend) {
		this.hotRecommend = hotRecommend;
	}

	public FriendArticleUpdateMsg getFriendArticleUpdate() {
		return friendArticleUpdate;
	}

	public void setFriendArticleUpdate(FriendArticleUpdateMsg friendArticleUpdate) {
		this.friendArticleUpdate = friendArticleUpdate;
	}

	public SubjectUpdateMsg getSubjectUpdate() {
		return subjectUpdate;
	}

	public void setSubjectUpdate(SubjectUpdateMsg subjectUpdate) {
		this.subjectUpdate = subjectUpdate;
	}

	public SubjectArticleInfo getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(SubjectArticleInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
