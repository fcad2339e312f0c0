/*
 * Common read contract for community clip entries, so contributions and article cards can be
 * handled alike: creator details, timestamps, content, counters, comments and sharing data.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.util.List;

/**
 * An entry of a community clip: a contribution or an article card.
 */
public interface CommunityItem {

	String getCreater();

	String getLoc();

	String getItemId();

	String getTarget();

	String getId();

	String getCreaterName();

	String getCreaterImageId();

	int getCreaterLevel();

	long getCreateTime();

	/**
	 * Returned as an int; implementations decide its values.
	 */
	int getBlocked();

	String getShareText();

	/**
	 * Converts the entry into an Article for code that works on articles.
	 */
	Article toArticle();

	String getShareUrl();

	String getTitle();

	int getType();

	boolean isPin();

	long getUpdateTime();

	ContribContent getContent();

	ArticleStat getStat();

	UserStat getUserStat();

	List<ArticleComment> getComments();

	boolean isAdmin();

	String getRoleTitle();
}
