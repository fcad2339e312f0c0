package com.dormevio.zhiyue.android.api.model.meta;

/**
 * An article in the user's feed; the note and its author are in the base bean.
 */
public class ArticleWithNoteBvo extends ArticleBvo {

	/**
	 * Declares no members, so all fields and accessors come from ArticleBvo.
	 */
	public ArticleWithNoteBvo() {
		super();
	}
}
