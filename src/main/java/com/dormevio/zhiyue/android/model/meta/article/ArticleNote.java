/*
 * Holds an editor's note on an article: the note text and the writer's name and avatar, read
 * through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * An editor's note on an article and who wrote it.
 */
public class ArticleNote implements Serializable {

	String text;
	String userName;
	String avatar;

	public ArticleNote() {
	}

	/**
	 * Fields have no setters, so only this constructor or code in the same package can assign
	 * them.
	 */
	public ArticleNote(String text, String userName, String avatar) {
		this.text = text;
		this.userName = userName;
		this.avatar = avatar;
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}
}
