/*
 * Serializable extra profile data for a user: agree, agreeCnt, follows, followed, posts, reply,
 * subject, year, channel, createTime and levelImg, all held as strings, plus one int, agreed.
 * Because the counts are strings, a reader doing arithmetic must parse them and handle null.
 * agreed is exposed both raw and through userAgreed, which turns it into a boolean.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class UserExtInfo implements Serializable {

	public UserExtInfo() {
		super();
	}

	private String agree;
	private String agreeCnt;
	/**
	 * Treated as a flag by userAgreed, where only the value 1 counts as agreed, so 0, 2 and -1 all
	 * read as false.
	 */
	private int agreed;
	private String channel;
	private String createTime;
	private String followed;
	private String follows;
	private String levelImg;
	private String posts;
	private String reply;
	private String subject;
	private String year;

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}

	public String getAgreeCnt() {
		return agreeCnt;
	}

	public void setAgreeCnt(String agreeCnt) {
		this.agreeCnt = agreeCnt;
	}

	public int getAgreed() {
		return agreed;
	}

	public void setAgreed(int agreed) {
		this.agreed = agreed;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getFollows() {
		return follows;
	}

	public void setFollows(String follows) {
		this.follows = follows;
	}

	public String getLevelImg() {
		return levelImg;
	}

	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Whether the current user has already agreed with (liked) this user.
	 */
	public boolean userAgreed() {
		// Exact match on 1; an unset field is 0 and therefore reads as not agreed.
		return agreed == 1;
	}
}
