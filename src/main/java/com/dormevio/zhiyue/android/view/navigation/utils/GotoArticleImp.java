/*
 * Opens the article screen for a tapped card. It turns the card's article flags into booleans,
 * resolves a clip id and passes everything to ArticleActivityFactory.start, using the activity
 * held since construction.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

public class GotoArticleImp implements ArticleActivityFrame.GotoArticle {
    private final Activity activity;

    public GotoArticleImp(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void gotoArticle(CardMetaAtom cardMetaAtom) {
        // Link, comment and like are on only when their flag is exactly 1, but share is on for any
        // non-zero value, so 2 also enables sharing.
        boolean needLink = cardMetaAtom.getArticle().getHref() == 1;
        boolean needShare = cardMetaAtom.getArticle().getShare() != 0;
        boolean needComment = cardMetaAtom.getArticle().getCmtAble() == 1;
        boolean needLike = cardMetaAtom.getArticle().getLikeAble() == 1;
        int action = cardMetaAtom.getArticle().getAction();
        // Whether the new screen shows an ad comes from the intent that launched the current
        // activity.
        boolean inputNeedAd = ArticleActivityFactory.getInputNeedAd(activity.getIntent());
        String cid = cardMetaAtom.getArticle().getClipId();
        // Falls back to the clip's own meta id when the article has no clip id. For example, a
        // blank clipId with clip meta id "x" starts the article with cid "x". If both are missing,
        // cid stays as the article gave it.
        if (StringUtils.isBlank(cid) && cardMetaAtom.getClip() != null
                && cardMetaAtom.getClip().getMeta() != null) {
            cid = cardMetaAtom.getClip().getMeta().getId();
        }
        ArticleActivityFactory.start(activity, "", cardMetaAtom,
                needLike, needShare, needLink, needComment, inputNeedAd,
                cid, action);
    }

}
