/*
 * Serializable bean for one comment: the author's id, name and level, text, images, a quote of
 * another comment, like counts and a list of agreeing users. Every field is plain storage with no
 * checks, so unset objects read null, numbers read 0 and deleted reads false.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class CommentBvo implements Serializable {

	public CommentBvo() {
		super();
	}

	/**
	 * Same AgreeUser type as AgreeUsersMeta.getItems; null until set.
	 */
	private List<AgreeUser> agreeUsers;
	/**
	 * An int, unlike deleted just below, which is a boolean; the two are independent fields.
	 */
	private int blocked;
	/**
	 * createTime and seconds are both longs; this class keeps both and never derives one from the
	 * other.
	 */
	private long createTime;
	private boolean deleted;
	/**
	 * Kept as a string, so this class applies no numeric ordering to it.
	 */
	private String floor;
	private int hot;
	private String id;
	/**
	 * image and images are separate strings; images is not split into a list here.
	 */
	private String image;
	private String images;
	/**
	 * liked and likes are separate ints; setting one does not change the other.
	 */
	private int liked;
	private int likes;
	private String name;
	/**
	 * An int here, while ContribBvo keeps its pin as a boolean.
	 */
	private int pin;
	/**
	 * Null until set; CommentQuoteBvo carries the quoted floor, message and name.
	 */
	private CommentQuoteBvo quote;
	private long seconds;
	/**
	 * source and type are raw ints; this class defines no codes for them.
	 */
	private int source;
	private String text;
	private int type;
	private String userId;
	private int userLevel;

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public CommentQuoteBvo getQuote() {
		return quote;
	}

	public void setQuote(CommentQuoteBvo quote) {
		this.quote = quote;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
}
