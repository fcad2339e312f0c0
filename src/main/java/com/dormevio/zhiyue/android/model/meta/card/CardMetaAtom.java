/*
 * One feed entry, backed either by an Article given directly or by a MixFeedItemBvo carrying its
 * own article, plus an optional Clip, type and subject id. isPin, getPinType, getArticleTitle and
 * getArticleItemId prefer the direct article, fall back to the mix feed item's article, and return
 * a neutral value when neither exists. getArticleId, getSourceName, getLikeCount, getCommentCount
 * and getNote read only the direct article, so they need it to be set.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardMetaAtom implements Serializable {

    /**
     * CardLink searches by this id; the mix-feed constructors take it from the item's article item
     * id and leave it null when that article is missing.
     */
    String atomId;
    Article article;
    Clip clip;
    ArticleType articleType;
    MixFeedItemBvo mixFeedItemBvo;

    private String subjectId;

    public enum ArticleType {
        ARTICLE, HEADLINE, MYLIKED, COMMUNITY, SEARCH
    }

    public CardMetaAtom() {

    }

    public CardMetaAtom(String atomId, Article article, Clip clip,
                        ArticleType articleType) {
        this.atomId = atomId;
        this.article = article;
        this.clip = clip;
        this.articleType = articleType;
    }

    public CardMetaAtom(MixFeedItemBvo mixFeedItemBvo) {
        this.mixFeedItemBvo = mixFeedItemBvo;
        if (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null)
            this.atomId = mixFeedItemBvo.getArticle().getItemId();
    }

    public CardMetaAtom(MixFeedItemBvo mixFeedItemBvo, Clip clip) {
        this.mixFeedItemBvo = mixFeedItemBvo;
        this.clip = clip;
        if (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null)
            this.atomId = mixFeedItemBvo.getArticle().getItemId();
    }

    /**
     * Pinned means a pin value above zero. The direct article decides whenever it is present, even
     * if the mix feed item's article differs.
     */
    public boolean isPin() {
        if (article != null) {
            return article.getPin() > 0;
        } else if (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null) {
            return mixFeedItemBvo.getArticle().getPin() > 0;
        } else {
            return false;
        }
    }

    /**
     * 返回置顶类型, 无文章时为0
     */
    public int getPinType() {
        if (article != null) {
            return article.getPinType();
        } else if (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null) {
            return mixFeedItemBvo.getArticle().getPinType();
        } else {
            return 0;
        }
    }

    /**
     * Only the direct article is consulted, so an entry backed only by a mix feed item reports 0.
     */
    public int getTradeType() {
        return article != null ? article.getTradeType() : 0;
    }

    public String getAtomId() {
        return atomId;
    }

    public void setAtomId(String atomId) {
        this.atomId = atomId;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Clip getClip() {
        return clip;
    }

    public String getArticleId() {
        return article.getId();
    }

    /**
     * Falls back to an empty string, not null, when no article is available.
     */
    public String getArticleTitle() {
        return article != null ? article.getTitle() :
                (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null) ?
                        mixFeedItemBvo.getArticle().getTitle() : "";
    }

    public String getArticleItemId() {
        return article != null ? article.getItemId() :
                (mixFeedItemBvo != null && mixFeedItemBvo.getArticle() != null) ?
                        mixFeedItemBvo.getArticle().getItemId() : "";
    }

    public String getSourceName() {
        return article.getSourceName();
    }

    public int getLikeCount() {
        return article.getLikeCount();
    }

    /**
     * A missing stat counts as zero comments, but a missing article still throws.
     */
    public int getCommentCount() {
        return article.getStat() == null ? 0 : article.getStat()
                .getCommentCount();
    }

    /**
     * Sum of likes and comments: 5 likes and 3 comments give 8.
     */
    public int getHotCount() {
        return getLikeCount() + getCommentCount();
    }

    public ArticleNote getNote() {
        return article.getNote();
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(ArticleType articleType) {
        this.articleType = articleType;
    }

    public MixFeedItemBvo getMixFeedItemBvo() {
        return mixFeedItemBvo;
    }

    public void setMixFeedItemBvo(MixFeedItemBvo mixFeedItemBvo) {
        this.mixFeedItemBvo = mixFeedItemBvo;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
