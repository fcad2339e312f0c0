/*
 * Serializable wrapper around one list of ArticleGrabRuleItem, which can be read but has no
 * setter.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;
import java.util.List;

public class ArticleGrabRule implements Serializable {

	List<ArticleGrabRuleItem> detail;

	public List<ArticleGrabRuleItem> getDetail() {
		return detail;
	}
}
