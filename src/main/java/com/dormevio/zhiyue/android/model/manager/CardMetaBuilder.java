/*
 * Turns server feed and clip responses into CardMeta lists: each entry builds an Article through
 * ArticleBuilder, resolves the Clip it belongs to, and wraps both in a one-atom CardMeta. The
 * cache managers are used to resolve clip metadata: first a caller-supplied list, then the app
 * clips, and failing that ClipBuilder on the raw clip info. Mixed feeds, headlines and subjects
 * are split into their own lists and returned together with the page's Clip in a Result or
 * MixFeedResult. An article that fails to build is skipped, and its id is reported to
 * ZhiyueEventTrace where the code reports it.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleUrl;
import com.dormevio.zhiyue.android.api.model.meta.ArticleWithNoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpException;

public class CardMetaBuilder {
    final ArticleManager articleManager;
    final AppClipManager appClipManager;
    final ClipManager clipManager;
    final ArticleAbstractTransform articleAbstractTransform;
    final HtmlParserImpl htmlParserImpl;

    /**
     * All collaborators are required. The width limit is forwarded to every ArticleBuilder.make
     * call.
     */
    public CardMetaBuilder(ArticleManager articleManager,
                           AppClipManager appClipManager, ClipManager clipManager,
                           ArticleAbstractTransform articleAbstractTransform,
                           HtmlParserImpl htmlParserImpl,
                           int maxArticleImageWidthPixels) {
        this.articleManager = articleManager;
        this.appClipManager = appClipManager;
        this.clipManager = clipManager;
        this.articleAbstractTransform = articleAbstractTransform;
        this.htmlParserImpl = htmlParserImpl;

        this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
    }

    int maxArticleImageWidthPixels;

    /**
     * articles must be non-null, since its size is read up front. appClips may be null, and the
     * lookup map is then empty.
     */
    public ArrayList<CardMeta> buildCardMetaList(
            List<FeedItemBvo> articles,
            List<ClipMeta> appClips,
            boolean needSummary,
            String subFeedId) {

        HashMap<String, ClipMeta> clipMetaMap = new HashMap<String, ClipMeta>(
                appClips != null ? appClips.size() : 0);

        // Keyed by item id. When two metas share an id, the later one wins.
        if (appClips != null)
            for (ClipMeta clipMeta : appClips)
                clipMetaMap.put(clipMeta.getItemId(), clipMeta);

        ArrayList<CardMeta> result = new ArrayList<CardMeta>(
                articles.size());

        for (FeedItemBvo item : articles) {
            ArticleWithNoteBvo articleMap = item.getArticle();

            Article article;
            try {
                article = ArticleBuilder.make(
                        articleMap,
                        needSummary ? articleAbstractTransform : null,
                        htmlParserImpl,
                        maxArticleImageWidthPixels);
                // A null article or a thrown exception drops the item, so the result can be
                // shorter than the input.
                if (article == null)
                    continue;
            } catch (Exception e) {
                if (articleMap != null)
                    // 错误事件统计
                    ZhiyueEventTrace.foundArticleMakeException(articleMap.getId(), e);
                continue;
            }
            ClipInfo clipMap = item.getClip();
            // Items without clip info fall back to a fixed clip id, so the clip lookups below
            // always get an id.
            if (clipMap == null) {
                clipMap = new ClipInfo();
                clipMap.setClipId("1001");
            }

            // Lookup order: the caller's appClips, then the app-wide clip list, then a meta built
            // from the item's own ClipInfo.
            ClipMeta clipMeta = clipMetaMap.get(clipMap
                    .getClipId());
            if (clipMeta == null) {
                clipMeta = appClipManager
                        .getAppClips().getClip(
                                clipMap.getClipId());
                if (clipMeta == null)
                    clipMeta = ClipBuilder
                            .build(clipMap);
            }

            // A cached Clip for this sub feed is preferred. Otherwise a new Clip with a null next
            // cursor is made from the resolved meta.
            Clip clip = clipManager.getClip(clipMap.getClipId(), subFeedId);
            if (clip == null)
                clip = new Clip(clipMeta, null);

            // Identity check, so a cached Clip is re-pointed at the freshly resolved meta unless
            // that meta is null.
            if (clip.getMeta() != clipMeta && clipMeta != null)
                clip.setMeta(clipMeta);

            // Each card holds exactly one atom, keyed by the feed item's id.
            CardMeta cardMeta = new CardMeta(1);
            CardMetaAtom cardMetaAtom = new CardMetaAtom(item.getFeedId(),
                    article, clip, CardMetaAtom.ArticleType.ARTICLE);
            cardMeta.add(cardMetaAtom);
            result.add(cardMeta);
        }

        return result;
    }

    /**
     * Bundles a clip page: the Clip with its next cursor, headlines, built articles and subject
     * items. The articles list can contain nulls.
     */
    public static class Result {
        final Clip clip;
        final List<HeadLine> headLines;
        final ArrayList<Article> articles;
        List<MixFeedItemBvo> subject;

        Result(Clip clip, ArrayList<String> articleIds,
               List<HeadLine> headLines, ArrayList<Article> articles, List<MixFeedItemBvo> subject) {

            this.clip = clip;
            this.headLines = headLines;
            this.articles = articles;
            this.subject = subject;
        }

        public List<MixFeedItemBvo> getSubject() {
            return subject;
        }

        public void setSubject(List<MixFeedItemBvo> subject) {
            this.subject = subject;
        }

        public ArrayList<Article> getArticles() {
            return articles;
        }

        public List<HeadLine> getHeadLines() {
            return headLines;
        }

        public Clip getClip() {
            return clip;
        }
    }

    /**
     * Bundles a mixed-feed page: the Clip, the headlines that converted, the subject-typed items,
     * one-atom cards and the tag filter info passed through unchanged.
     */
    public static class MixFeedResult {
        final Clip clip;
        final List<HeadLine> headLines;
        final List<MixFeedItemBvo> subject;
        final ArrayList<CardMeta> cardMetas;
        final ClipTagFilterMeta tagInfos;

        MixFeedResult(Clip clip,
                      List<HeadLine> headLines, List<MixFeedItemBvo> subject, ArrayList<CardMeta> cardMetas, ClipTagFilterMeta tagInfos) {

            this.clip = clip;
            this.headLines = headLines;
            this.subject = subject;
            this.cardMetas = cardMetas;
            this.tagInfos = tagInfos;
        }

        public Clip getClip() {
            return clip;
        }

        public List<HeadLine> getHeadLines() {
            return headLines;
        }

        public ArrayList<CardMeta> getCardMetas() {
            return cardMetas;
        }

        public List<MixFeedItemBvo> getSubject() {
            return subject;
        }

        public ClipTagFilterMeta getTagInfos() {
            return tagInfos;
        }
    }

    /**
     * Wraps already built articles under one shared clip, skipping null entries, one card per
     * article keyed by item id.
     */
    public ArrayList<CardMeta> buildCardMetaList(Clip clip, ArrayList<Article> articles) throws DataParserException, HttpException {

        ArrayList<CardMeta> result = new ArrayList<CardMeta>(
                articles.size());

        for (Article article : articles) {

            if (article == null)
                continue;

            CardMeta cardMeta = new CardMeta(1);
            CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(),
                    article, clip, CardMetaAtom.ArticleType.ARTICLE);
            cardMeta.add(cardMetaAtom);
            result.add(cardMeta);
        }

        return result;
    }

    /**
     * Unlike the feed builders, this always applies the summary transform. A failure returns null
     * without being reported. The clip comes only from the app clip list, with an empty next
     * cursor, and stays null when that list has no such id.
     */
    public CardMetaAtom buildCardMeta(ArticleBvo articleBvo) {
        if (articleBvo != null) {
            ArticleBvo articleMap = articleBvo;
            Article article;
            try {
                article = ArticleBuilder.make(
                        articleMap,
                        articleAbstractTransform,
                        htmlParserImpl,
                        maxArticleImageWidthPixels);
                if (article == null)
                    return null;
            } catch (Exception e) {
                return null;
            }

            ClipMeta clipMeta = appClipManager.getAppClips().getClip(article.getClipId());
            Clip clip = null;
            if (clipMeta != null) {
                clip = new Clip(clipMeta, "");
            }

            CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(),
                    article, clip, CardMetaAtom.ArticleType.ARTICLE);

            return cardMetaAtom;
        } else {
            return null;
        }
    }

    public CardMetaAtom buildCardMeta(MixFeedItemBvo mixFeedItemBvo) {
        return buildCardMeta(mixFeedItemBvo, null);
    }

    /**
     * With a null clip and an article-typed item, the app clip meta is looked up by the article's
     * clip id and also stored on the item. In every other case the given clip is used as is,
     * including null.
     */
    private CardMetaAtom buildCardMeta(MixFeedItemBvo mixFeedItemBvo, Clip clip) {
        if (mixFeedItemBvo != null) {

            if (clip == null
                    && StringUtils.equals(mixFeedItemBvo.getType(),
                    MixFeedItemBvo.Type.article.getValue())
                    && mixFeedItemBvo.getArticle() != null) {
                ClipMeta clipMeta = appClipManager.getAppClips().getClip(mixFeedItemBvo.getArticle().getClipId());
                mixFeedItemBvo.setClipMeta(clipMeta);
                return new CardMetaAtom(mixFeedItemBvo, clipMeta != null ? new Clip(clipMeta, null) : null);
            } else {
                return new CardMetaAtom(mixFeedItemBvo, clip);
            }

        } else {
            return null;
        }
    }

    public Result buildClipAndArticles(ClipItemPage clipDetail,
                                       String defaultClipId, boolean needSummary, String subFeedId) {
        // The page's clip info is used when present. Otherwise the cached clip for defaultClipId
        // and subFeedId supplies the meta, which may be null.
        ClipMeta clipMeta = buildClipMeta(clipDetail.getClip(),
                defaultClipId, subFeedId);
        String next = clipDetail.getNext();
        Clip clip = new Clip(clipMeta, next);

        List<VoArticleDetail> articles = clipDetail.getArticles();

        ArrayList<String> articleIds = new ArrayList<String>(
                articles != null ? articles.size() : 0);

        ArrayList<Article> bArticles = new ArrayList<Article>(
                articles != null ? articles.size() : 0);

        if (articles != null)
            for (VoArticleDetail a : articles) {
                // The id is recorded before building, so articleIds also lists articles that later
                // fail to build.
                articleIds.add(a.getId());

                //赋值给VoArticleDetail
                ArticleUrl url = new ArticleUrl();
                // Only articles flagged with share score 1 inherit the page-level share score, and
                // only when that value is not blank. Every article still gets a fresh ArticleUrl.
                if (a.getShareExtScore() == 1 && clipDetail.getUrl() != null && StringUtils.isNotBlank(clipDetail.getUrl().getShareExtScore())) {
                    url.setShareExtScore(clipDetail.getUrl().getShareExtScore());
                }
                a.setUrls(url);
                try {
                    Article ba = ArticleBuilder
                            .make(a,
                                    needSummary ? articleAbstractTransform : null,
                                    htmlParserImpl,
                                    maxArticleImageWidthPixels);

                    // A null from make is added as is, unlike buildCardMetaList, which skips
                    // nulls.
                    bArticles.add(ba);
                } catch (Exception e) {
                    if (a != null)
                        // 错误事件统计
                        ZhiyueEventTrace.foundArticleMakeException(a.getId(), e);
                    continue;
                }

            }

        return new Result(clip, articleIds, clipDetail.getHeadlines(),
                bArticles, clipDetail.getSubject());
    }

    /**
     * Raw clip info, when given, wins over the cache. A cache miss yields a null meta.
     */
    private ClipMeta buildClipMeta(ClipInfo clipMap, String clipId,
                                   String subFeedId) {
        ClipMeta clipMeta;
        if (clipMap == null) {
            Clip clip = clipManager.getClip(clipId, subFeedId);
            clipMeta = clip != null ? clip.getMeta() : null;
        } else {
            clipMeta = ClipBuilder.build(clipMap);
        }
        return clipMeta;
    }

    public MixFeedResult buildClipMixFeed(MixFeedBvo mixFeedBvo,
                                          String defaultClipId, String subFeedId) {
        ClipMeta clipMeta = buildClipMeta(mixFeedBvo.getClip(),
                defaultClipId, subFeedId);
        String next = mixFeedBvo.getNext();
        // The next cursor from the response is kept on the Clip for loading the following page.
        Clip clip = new Clip(clipMeta, next);

        List<MixFeedItemBvo> mixFeedItemBvoList = mixFeedBvo.getArticles();

        ArrayList<CardMeta> result = new ArrayList<CardMeta>(
                mixFeedItemBvoList != null ? mixFeedItemBvoList.size() : 0);

        if (mixFeedItemBvoList != null)
            for (MixFeedItemBvo mixFeedItemBvo : mixFeedItemBvoList) {
                CardMeta cardMeta = new CardMeta(1);
                // The page clip is always non-null here, so items keep this clip and skip the app
                // clip lookup. Items that yield no atom are dropped.
                CardMetaAtom cardMetaAtom = buildCardMeta(mixFeedItemBvo, clip);
                if (cardMetaAtom != null) {
                    cardMeta.add(cardMetaAtom);
                    result.add(cardMeta);
                }
            }

        List<MixFeedItemBvo> mixFeedBvoHeadlines = mixFeedBvo.getHeadlines();

        List<HeadLine> headlines = new ArrayList<HeadLine>(
                mixFeedBvoHeadlines != null ? mixFeedBvoHeadlines.size() : 0);

        // Only items that pass buildHeadLine's type and show checks are kept.
        if (mixFeedBvoHeadlines != null)
            for (MixFeedItemBvo mixFeedItemBvo : mixFeedBvoHeadlines) {
                HeadLine headLine = buildHeadLine(mixFeedItemBvo);
                if (headLine != null)
                    headlines.add(headLine);
            }

        List<MixFeedItemBvo> mixFeedBvoSubject = mixFeedBvo.getSubject();

        List<MixFeedItemBvo> subjects = new ArrayList<MixFeedItemBvo>(
                mixFeedBvoSubject != null ? mixFeedBvoSubject.size() : 0);
        if (mixFeedBvoSubject != null) {
            for (MixFeedItemBvo mixFeedItemBvo : mixFeedBvoSubject) {
                // Null items and items of any type other than subject are filtered out.
                if (mixFeedItemBvo != null && StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.subject.getValue())) {
                    subjects.add(mixFeedItemBvo);
                }
            }
        }

        return new MixFeedResult(clip, headlines, subjects, result, mixFeedBvo.getTagInfos());
    }

    /**
     * Returns null unless the item is headline-typed and carries show data. The atom comes from
     * the public buildCardMeta with no clip. Since the type is headline, not article, the clip
     * lookup is skipped and the atom's clip stays null.
     */
    public HeadLine buildHeadLine(MixFeedItemBvo mixFeedItemBvo) {
        if (mixFeedItemBvo != null
                && StringUtils.equals(mixFeedItemBvo.getType(),
                MixFeedItemBvo.Type.headline.getValue())
                && mixFeedItemBvo.getShow() != null) {
            HeadLine headLine = new HeadLine();
            headLine.setItemId(mixFeedItemBvo.getShow().getItemId());
            headLine.setImageId(mixFeedItemBvo.getShow().getImageId());
            headLine.setTitle(mixFeedItemBvo.getShow().getTitle());
            headLine.setImageInfo(mixFeedItemBvo.getShow().getImageInfo());
            headLine.setAtom(buildCardMeta(mixFeedItemBvo));
            return headLine;
        } else {
            return null;
        }
    }

}
