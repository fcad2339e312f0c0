/*
 * Holds the featured articles of the second-hand portal; the nested type is a plain id, name and
 * icon triple with no link to the list here.
 */
package com.dormevio.zhiyue.android.model.meta.second_hand;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.io.Serializable;
import java.util.List;

/**
 * The second-hand portal: featured articles; SecondHandTypeListEntity is one kind of goods.
 */
public class SecondHandPortalData implements Serializable {

	List<VoArticleDetail> articles;

	public List<VoArticleDetail> getArticles() {
		return articles;
	}

	/**
	 * Static, so it is built and serialized without an outer instance.
	 */
	public static class SecondHandTypeListEntity implements Serializable {

		String id;
		String name;
		String icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}
}
