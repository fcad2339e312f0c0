package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of posts under a topic; next "-1" on the last page.
 */
public class TopicListMainBean implements Serializable {

	List<MixFeedItemBvo> items;
	String next;
	/**
	 * Sent back unchanged with the next page request, along with next as the offset.
	 */
	String inform;

	public List<MixFeedItemBvo> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public String getInform() {
		return inform;
	}
}
