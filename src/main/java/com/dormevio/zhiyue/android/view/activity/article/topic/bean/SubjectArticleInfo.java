/*
 * Holds the topic an article belongs to: its subject id, clip id and title, readable through
 * getters only.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;

/**
 * The topic an article was posted under.
 */
public class SubjectArticleInfo implements Serializable {

	String subjectId;
	String clipId;
	String title;

	public String getSubjectId() {
		return subjectId;
	}

	public String getClipId() {
		return clipId;
	}

	public String getTitle() {
		return title;
	}
}
