/*
 * Carries one topic row: ids, title, text, picture id, join and post counts, the picture
 * requirement, sort, an attached article and a list position. Only the ids, the title and the
 * position have setters; every other field can only be read here.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

import java.io.Serializable;

/**
 * A topic in a list; mustHaveImage 1 when posts to it need a picture.
 */
public class TopicListBean implements Serializable {

	String subjectId;
	String clipId;
	String title;
	String content;
	String imageId;
	int actionCount;
	int dynamicCount;
	int mustHaveImage;
	String sort;
	ArticleBvo articleBvo;
	/**
	 * A position that callers may write through setPostion, unlike the counts and flags, which
	 * only have getters.
	 */
	int postion;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getImageId() {
		return imageId;
	}

	public int getActionCount() {
		return actionCount;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public int getMustHaveImage() {
		return mustHaveImage;
	}

	public String getSort() {
		return sort;
	}

	public ArticleBvo getArticleBvo() {
		return articleBvo;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
}
