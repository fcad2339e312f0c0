/*
 * ArticleStat subtype that forwards the five counters to its parent and adds no state of its own.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;

public class ContribStat extends ArticleStat {

	public ContribStat(int viewCount, int likeCount, int shareCount, int commentCount, int subscribe) {
		super(viewCount, likeCount, shareCount, commentCount, subscribe);
	}
}
