/*
 * Describes the head of a topic page: the topic's text and picture id, its participant and post
 * counts, a followed flag, the picture requirement, a list of participating users, share data and
 * one feed item. Every field is read-only through its getter.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;

import java.io.Serializable;
import java.util.List;

/**
 * The head of a topic page: the topic, its counts, some of its users and its top post.
 */
public class TopicListHeadMainBean implements Serializable {

	String clipId;
	String title;
	String content;
	String imageId;
	int actionCount;
	int dynamicCount;
	/**
	 * Kept as an int; this class does not interpret its values.
	 */
	int followed;
	int mustHaveImage;
	List<TopicListHeadUserBean> actionUsers;
	SocialShare socialShare;
	MixFeedItemBvo superBvo;

	public String getClipId() {
		return clipId;
	}

	public String getTitle() {
		return title;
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

	public int getFollowed() {
		return followed;
	}

	public int getMustHaveImage() {
		return mustHaveImage;
	}

	public List<TopicListHeadUserBean> getActionUsers() {
		return actionUsers;
	}

	public SocialShare getSocialShare() {
		return socialShare;
	}

	public MixFeedItemBvo getSuperBvo() {
		return superBvo;
	}
}
