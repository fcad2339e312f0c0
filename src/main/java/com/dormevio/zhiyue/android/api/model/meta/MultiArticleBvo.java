/*
 * Holds a titled list of articles and can join their ids into one semicolon-separated string.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MultiArticleBvo implements Serializable {
    String title;
	List<VoArticleDetail> articles;

	public List<VoArticleDetail> getArticles() {
		return articles;
	}

	public void setArticles(List<VoArticleDetail> articles) {
		this.articles = articles;
	}
	
	public String getMultiArticleIds() {
		String ids = "";
		// A separator is added only once ids is non-blank, so the ids "a", "b" and "c" give
		// "a;b;c". A null or empty list gives "".
		if (articles != null && articles.size() > 0) {
			for(VoArticleDetail ad : articles) {
				if (StringUtils.isNotBlank(ids)) {
					ids = ids + ";" + ad.getId();
				} else {
					ids = ad.getId();
				}
			}
		}
		return ids;
	}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
