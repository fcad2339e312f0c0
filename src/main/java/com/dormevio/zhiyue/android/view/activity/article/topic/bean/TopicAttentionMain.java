package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Topics the user follows, or a clip's topics.
 */
public class TopicAttentionMain implements Serializable {

	List<TopicListBean> items;

	public List<TopicListBean> getItems() {
		return items;
	}
}
