/*
 * Serializable class with only a no-argument constructor and no fields.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class RelatedArticleList implements Serializable {

	public RelatedArticleList() {
		super();
	}
}
