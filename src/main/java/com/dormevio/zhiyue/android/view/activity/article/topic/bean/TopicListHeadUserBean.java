/*
 * Holds the avatar of one user shown in a topic page head.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;

public class TopicListHeadUserBean implements Serializable {

	String avatar;

	public String getAvatar() {
		return avatar;
	}
}
