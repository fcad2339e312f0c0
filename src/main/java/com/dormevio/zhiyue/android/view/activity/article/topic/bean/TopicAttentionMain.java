package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the topics the user follows, or of a clip's topics; next is "-1" on the last page.
 */
public class TopicAttentionMain implements Serializable {

	List<TopicListBean> items;
	/**
	 * TopicListFragment pages by item count and reads next only to test for "-1".
	 */
	String next;

	public List<TopicListBean> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
