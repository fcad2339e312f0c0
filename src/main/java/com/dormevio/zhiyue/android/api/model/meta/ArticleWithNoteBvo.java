package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleWithNoteBvo extends ArticleBvo {

	public ArticleWithNoteBvo() {
		super();
	}
}
