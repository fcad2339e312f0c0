/*
 * Serializable holder of one string, article, which is null until setArticle stores it; there is
 * no other state.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoCss implements Serializable {

	public VoCss() {
		super();
	}

	private String article;

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}
}
