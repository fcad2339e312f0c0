package com.dormevio.zhiyue.android.api.model.meta;

/**
 * One article as the article, clip and feed answers carry it.
 */
public class VoArticleDetail extends ArticleBvo {

	/**
	 * Adds no fields, so all state comes from ArticleBvo.
	 */
	public VoArticleDetail() {
		super();
	}
}
