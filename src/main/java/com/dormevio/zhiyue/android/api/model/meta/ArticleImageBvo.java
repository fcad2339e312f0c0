/*
 * Plain storage with no logic: setters store values unchecked and getters return them, so unset
 * strings read null and unset ints and longs read 0. The nested ArticleStatBvo and UserInfo are
 * held by reference, so a change made through a getter's result shows up in this bean.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Base of the article beans: id, times, cover image, stats, the note and what the reader has
 * already done with the article (read, like, commented).
 */
public class ArticleImageBvo implements Serializable {

	public ArticleImageBvo() {
		super();
	}

	/**
	 * articleTime and updateTime are two separate longs; this class never derives one from the
	 * other.
	 */
	private long articleTime;
	/**
	 * commented, like and read are ints, not booleans; this class stores them as given and gives
	 * no meaning to their values.
	 */
	private int commented;
	private String id;
	private String imageId;
	/**
	 * Kept as a single string; it is not parsed here.
	 */
	private String imgDim;
	private int like;
	private String note;
	/**
	 * The UserInfo for the note, held apart from the note text and null until set.
	 */
	private UserInfo noteUser;
	private int read;
	private String shareText;
	/**
	 * The article's counters live in this nested object, not on the bean; it is null until set, so
	 * callers must check it before reading counts.
	 */
	private ArticleStatBvo stat;
	private long updateTime;
	private String url;

	public long getArticleTime() {
		return articleTime;
	}

	public void setArticleTime(long articleTime) {
		this.articleTime = articleTime;
	}

	public int getCommented() {
		return commented;
	}

	public void setCommented(int commented) {
		this.commented = commented;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImgDim() {
		return imgDim;
	}

	public void setImgDim(String imgDim) {
		this.imgDim = imgDim;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public UserInfo getNoteUser() {
		return noteUser;
	}

	public void setNoteUser(UserInfo noteUser) {
		this.noteUser = noteUser;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
