/*
 * ArticleComment holds one comment as shown in a list: author, text, time, floor, quote, images,
 * level and like counts. The field constructors copy the given values, turn a null text into an
 * empty string and split a single image string into an array. The constructors do not set the
 * author's UserInfo; it is attached later through setUser.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.CommentQuoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleComment implements Serializable {
	String id;
	/**
	 * Author's user id, which ArticleComments matches against UserInfo ids to attach the user.
	 */
	String creater;

	String userName;
	String userImageId;
	String text;
	long createTime;
	int type;
	long second;
	int source;
	int blocked;
	int pin;
	CommentQuoteBvo quote;
	String floor;
	/**
	 * Built in the constructor from one ';'-separated string.
	 */
	String[] images;
	int userLevel;
	int likes;
	int liked;
	int hot;
	List<AgreeUser> agreeUsers;

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	/**
	 * Leaves text, images and all references null, unlike the field constructors.
	 */
	public ArticleComment() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArticleComment(String id, String creater, String userName,
			String userImageId, String text, int source, long createTime,
                          int type, long second, int blocked, int pin, CommentQuoteBvo quote, String floor, String images, int userLevel, int likes, int liked, int hot) {
		this.id = id;
		this.creater = creater;
		this.userName = userName;
		this.userImageId = userImageId;
		this.text = text;
		// A null text is stored as "" so getText is non-null for comments built here; setText and
		// the no-arg constructor do not apply this rule.
		if (text == null) {
			this.text = "";
		}
		this.createTime = createTime;
		this.type = type;
		this.second = second;
		this.source = source;
		this.blocked = blocked;
		this.pin = pin;
		this.quote = quote;
		this.floor = floor;
		// Passes the joined image string to StringUtils.split with ';' as the separator to build
		// the images array.
		this.images = StringUtils.split(images, ";");
		this.userLevel = userLevel;
		this.likes = likes;
		this.liked = liked;
		this.hot = hot;
	}

	public ArticleComment(String id, String creater, String userName,
						  String userImageId, String text, int source, long createTime,
						  int type, long second, int blocked, int pin, CommentQuoteBvo quote, String floor, String images, int userLevel, int likes, int liked, int hot, List<AgreeUser> agreeUsers) {
		// Delegates the shared fields to the main constructor, so the null-text rule and the image
		// split apply here too, then adds the agree users.
		this(id, creater, userName, userImageId, text, source, createTime, type, second, blocked, pin, quote, floor, images, userLevel, likes, liked, hot);
		this.agreeUsers = agreeUsers;
	}

	/**
	 * Filled by ArticleComments.setUsers, setHot or setGrabUsers when a user with a matching id is
	 * present; null until then.
	 */
	UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserImageId(String userImageId) {
		this.userImageId = userImageId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public String getText() {
		return text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getSource() {
		return source;
	}

	public int getType() {
		return type;
	}

	public long getSecond() {
		return second;
	}

	/**
	 * @return the images
	 */
	public String[] getImages() {
		return images;
	}

	/**
	 * @param images
	 *            the images to set
	 */
	public void setImages(String[] images) {
		// Stores the array as given; no splitting is done here.
		this.images = images;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public CommentQuoteBvo getQuote() {
		return quote;
	}

	public void setQuote(CommentQuoteBvo quote) {
		this.quote = quote;
	}

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

}
