package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of topics found by a search.
 */
public class TopicListBeans implements Serializable {

	List<TopicListBean> items;
	/**
	 * Same shape as TopicAttentionMain: the topics plus the next-page value.
	 */
	String next;

	public List<TopicListBean> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
