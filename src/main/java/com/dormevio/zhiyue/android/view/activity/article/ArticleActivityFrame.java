package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;

public abstract class ArticleActivityFrame extends ZhiyueSlideActivity {

	public interface GotoArticle {
		void gotoArticle(CardMetaAtom cardMetaAtom);
	}
}
