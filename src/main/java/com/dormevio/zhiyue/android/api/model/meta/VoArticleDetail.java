package com.dormevio.zhiyue.android.api.model.meta;

public class VoArticleDetail extends ArticleBvo {

	public VoArticleDetail() {
		super();
	}
}
