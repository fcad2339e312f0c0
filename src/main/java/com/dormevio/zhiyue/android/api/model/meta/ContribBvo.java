/*
 * Serializable bean for one contribution: its creator and user, text and title, images in several
 * forms, share data, stats, comments and an article. Every field is plain storage set through
 * setters, so unset references read null, numbers read 0 and pin reads false. Nested beans are
 * held by reference, not copied.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ContribBvo implements Serializable {

	public ContribBvo() {
		super();
	}

	/**
	 * An ArticleBvo, null until set.
	 */
	private ArticleBvo article;
	private int commented;
	/**
	 * Same CommentBvo type as CommentBvos.getItems; null until set.
	 */
	private List<CommentBvo> comments;
	/**
	 * createTime and updateTime are separate longs, and both read 0 until set.
	 */
	private long createTime;
	/**
	 * createrName and creator are separate strings, and user below is a third field; this class
	 * does not keep the three consistent.
	 */
	private String createrName;
	private String creator;
	private String id;
	/**
	 * image, imageId, imageIds and images are four independent fields: one ImageInfo, one id
	 * string, a list of id strings and a list of ImageInfo. Nothing here keeps them in step.
	 */
	private ImageInfo image;
	private String imageId;
	private List<String> imageIds;
	private List<ImageInfo> images;
	private int like;
	private String loc;
	/**
	 * A primitive boolean, while CommentBvo stores its pin as an int.
	 */
	private boolean pin;
	/**
	 * shareText and shareURL are separate strings, both null until set.
	 */
	private String shareText;
	private String shareURL;
	/**
	 * Same ArticleStatBvo counters that the article beans use; null until set.
	 */
	private ArticleStatBvo stat;
	/**
	 * A raw string, as in ArticleLink; it is not parsed here.
	 */
	private String target;
	private String text;
	private String title;
	/**
	 * A raw int type; this class defines no codes for it.
	 */
	private int type;
	private long updateTime;
	private UserInfo user;

	public ArticleBvo getArticle() {
		return article;
	}

	public void setArticle(ArticleBvo article) {
		this.article = article;
	}

	public int getCommented() {
		return commented;
	}

	public void setCommented(int commented) {
		this.commented = commented;
	}

	public List<CommentBvo> getComments() {
		return comments;
	}

	public void setComments(List<CommentBvo> comments) {
		this.comments = comments;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ImageInfo getImage() {
		return image;
	}

	public void setImage(ImageInfo image) {
		this.image = image;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public boolean isPin() {
		return pin;
	}

	public void setPin(boolean pin) {
		this.pin = pin;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
